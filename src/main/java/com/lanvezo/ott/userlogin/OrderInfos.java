/*
 * Record for one order row, with sixteen fields mapped to database columns of the same names.
 * fromValues builds an instance from the current Cursor row. getCloumnNames and getColumnValues
 * return names and values in the same order, so index i in one pairs with index i in the other
 * when a row is written. getSimpleOrderTime uses the static regex helpers to extract the date part
 * from orderTime.
 */
package com.lanvezo.ott.userlogin;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderInfos {
    /**
     * Each field stays null or zero until set; orderType, paymentStatus and price are ints and the
     * rest are strings.
     */
    private String id = null; //主键ID
    private String orderTransNo = null;
    private String userId = null;
    private int orderType = 0;
    private String contentCode = null;
    private String contentName = null;
    private String productCode = null;
    private String productName = null;
    private String categoryCode = null;
    private int paymentStatus = 0;
    private String orderTime = null;
    private String validTime = null;
    private String expireTime = null;
    private int price = 0;
    private String subscriptionStatus = null;
    private String orderExtend = null;

    /**
     * The cursor must already be positioned on a row, and each column is looked up by name. The
     * projection therefore needs all sixteen names from getCloumnNames; for a missing name
     * getColumnIndex returns -1.
     */
    public static OrderInfos fromValues(Cursor cursor){
        OrderInfos result = new OrderInfos();
        result.setId(cursor.getString(cursor.getColumnIndex("id")));
        result.setOrderTransNo(cursor.getString(cursor.getColumnIndex("orderTransNo")));
        result.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        result.setOrderType(cursor.getInt(cursor.getColumnIndex("orderType")));
        result.setContentCode(cursor.getString(cursor.getColumnIndex("contentCode")));
        result.setContentName(cursor.getString(cursor.getColumnIndex("contentName")));
        result.setProductCode( cursor.getString(cursor.getColumnIndex("productCode")));
        result.setProductName( cursor.getString(cursor.getColumnIndex("productName")));
        result.setCategoryCode(cursor.getString(cursor.getColumnIndex("categoryCode")));
        result.setPaymentStatus(cursor.getInt(cursor.getColumnIndex("paymentStatus")));
        result.setOrderTime(cursor.getString(cursor.getColumnIndex("orderTime")));
        result.setValidTime(cursor.getString(cursor.getColumnIndex("validTime")));
        result.setExpireTime(cursor.getString(cursor.getColumnIndex("expireTime")));
        result.setPrice(cursor.getInt(cursor.getColumnIndex("price")));
        result.setSubscriptionStatus(cursor.getString(cursor.getColumnIndex("subscriptionStatus")));
        result.setOrderExtend(cursor.getString(cursor.getColumnIndex("orderExtend")));
        return result;
    }

    public static String[] getCloumnNames(){
        // Keep this order in step with getColumnValues; a new field has to be added to both arrays
        // and to fromValues.
        String[] cloumnNames = {"id","orderTransNo","userId","orderType","contentCode",
                "contentName","productCode","productName","categoryCode","paymentStatus",
                "orderTime","validTime","expireTime","price","subscriptionStatus","orderExtend"};
        return cloumnNames;
    }

    /**
     * Builds a pattern for four digits, a separator, one or two digits, a separator, then one or
     * two digits. A backslash is placed before the separator so that punctuation such as "-" or
     * "/" matches literally.
     */
    public static List<String> getDates(String date,String regu){
       // With "-" this becomes \d{4}\-\d{1,2}\-\d{1,2}, which matches months and days with or
       // without zero padding.
       String regex = "\\d{4}\\"+regu+"\\d{1,2}\\"+regu+"\\d{1,2}";
        return getMatcherStrs(date, regex);
    }

    /**
     * Returns every non-overlapping match in order of appearance, or an empty list when nothing
     * matches; the pattern is compiled again on each call.
     */
    public static List<String> getMatcherStrs(String str,String regex){
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        List<String> list = new ArrayList<String>();
        // Each find resumes after the previous match, so a string holding two dates yields a
        // two-element list.
        while (matcher.find()){
            list.add(matcher.group());
        }
        return list;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public Object[] getColumnValues(){
        // The int fields are autoboxed, so the array mixes String and Integer values, in the same
        // column order as getCloumnNames.
        Object[] values = {id,orderTransNo,userId,orderType,contentCode,contentName,productCode,
                productName,categoryCode,paymentStatus,orderTime,validTime,expireTime,price,subscriptionStatus,orderExtend};
        return values;
    }

    public String getContentCode() {
        return contentCode;
    }

    public String getContentName() {
        return contentName;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getId() {
        return id;
    }

    public String getOrderExtend() {
        return orderExtend;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderTransNo() {
        return orderTransNo;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public int getPrice() {
        return price;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Returns the first hyphen-separated date found in orderTime and drops any text around it.
     * Returns an empty string when orderTime is null or empty, or when it holds no such date.
     */
    public String getSimpleOrderTime(){
        if (!TextUtils.isEmpty(orderTime)){
            List<String> dateList = getDates(orderTime,"-");
            if (dateList!=null&&dateList.size()>0){
               return dateList.get(0);
            }
        }
        return "";
    }

    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public String getUserId() {
        return userId;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderExtend(String orderExtend) {
        this.orderExtend = orderExtend;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderTransNo(String orderTransNo) {
        this.orderTransNo = orderTransNo;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSubscriptionStatus(String subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    @Override
    public String toString() {
        // Strings are printed in single quotes and ints without quotes; a null string prints as
        // 'null'.
        return "OrderInfos{" +
                "id='" + id + '\'' +
                ", orderTransNo='" + orderTransNo + '\'' +
                ", userId='" + userId + '\'' +
                ", orderType=" + orderType +
                ", contentCode='" + contentCode + '\'' +
                ", contentName='" + contentName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", productName='" + productName + '\'' +
                ", categoryCode='" + categoryCode + '\'' +
                ", paymentStatus=" + paymentStatus +
                ", orderTime='" + orderTime + '\'' +
                ", validTime='" + validTime + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", price=" + price +
                ", subscriptionStatus='" + subscriptionStatus + '\'' +
                ", orderExtend='" + orderExtend + '\'' +
                '}';
    }
}
