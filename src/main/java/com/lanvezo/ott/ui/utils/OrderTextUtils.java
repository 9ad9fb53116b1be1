/*
 * Builds order and price display strings from authentication results and products, using string
 * resources from the global application context, and highlights regex matches in a TextView.
 * getProductDisplayText combines getPriceText and getValidTimeText. highlightMatches builds its
 * spans on an IO thread and sets the text on the main thread.
 */
package com.lanvezo.ott.ui.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.authen.UserOrder;
import com.lanvezo.ott.utils.GlobalContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 订购信息text工具类
 */

public class OrderTextUtils {

    /**
     * The (DanPian) product of authResult
     */
    public static Product getPpvProduct(AuthResult authResult) {
        if (authResult == null) {
            return null;
        }

        // Returns the first non-null product whose type is exactly "PPV", or null when the result
        // or its product list is null.
        if (authResult != null
                && authResult.getOrderProduct() != null) {
            for (Product orderProduct : authResult.getOrderProduct()) {
                if (orderProduct != null && "PPV".equals(orderProduct.getType())) {
                    return orderProduct;
                }
            }
        }
        return null;
    }
    /**
     * 获取产品包产品编码
     */
    public static String getProductCodes(AuthResult data) {
        String result = "";
        if (data == null) {
            return result;
        }

        // Only charge type 1 yields codes. Return code 0 lists the order products and return codes
        // 1 or 2 list the user's order list, each code followed by ";", so codes A and B give
        // "A;B;"; any other case gives "".
        if (data.getChargeType() == 1) { //产品包
            if (data.getReturnCode() == 0) { //正常
                for (Product item : data.getOrderProduct()) {
                    result += item.getCode() + ";";
                }
            } else if (data.getReturnCode() == 1 || data.getReturnCode() == 2) {
                for (UserOrder orderItem : data.getOrderList()) {
                    result += orderItem.getProductCode() + ";";
                }
            }
        }
        return result;
    }


    public static String getProductDisplayText(Product product) {
        String result = "";
        Context context = GlobalContext.getInstance().getContext();
        if(product == null || context == null) {
            return result;
        }

        String price = getPriceText(product);

        String period = getValidTimeText(product);

        // getPriceText returns non-empty text for any non-null product, so the price part is
        // always present; the space below follows it even when the period is empty.
        if(!TextUtils.isEmpty(price)) {
            String priceTag =  context.getString(R.string.online_danpian_dianbo);
            price = String.format(priceTag, price);
            result += price;
        }

        result += " ";

        if(!TextUtils.isEmpty(period)) {
            String periodTag = context.getString(R.string.online_validtime);
            if(period != null) {
                period = String.format(periodTag, period);
            }
            result += period;
        }

        return result;
    }

    /**
     * The price followed directly by the yuan unit string, with no separator.
     */
    public static String getPriceText(Product product) {
        String result = "";
        Context context = GlobalContext.getInstance().getContext();
        if(product == null || context == null) {
            return result;
        }
        result += product.getPrice() + context.getString(R.string.yuan);
        return result;
    }

    /**
     * Order type 0 counts hours and switches to days from 24 up, rounding up: 48 gives 2 days, 50
     * gives 50/24 + 1 = 3 days and 5 stays 5 hours. A cycle of 0 gives "". Order type 1 gives the
     * cycle, the quantifier and the month unit; any other type gives "".
     */
    public static String getValidTimeText(Product product) {
        String result = "";
        Context context = GlobalContext.getInstance().getContext();
        if(product == null || context == null) {
            return result;
        }

        String quantifier = context.getString(R.string.quantifier); //量词
        int orderCycle=product.getOrderCycle();
        if(product.getOrderType() == 0){//小时
            String unit =context.getString(R.string.unit_hour);
            if(orderCycle >= 24 ){
                unit = context.getString(R.string.unit_day);
                if(orderCycle%24==0){
                    orderCycle = orderCycle/24;
                }else{
                    orderCycle = orderCycle/24 + 1;
                }

            }
            if(orderCycle != 0 ){ //可能存在0
                result += orderCycle + unit ;
            }
        }else if(product.getOrderType() == 1 ){ //按月
            result += orderCycle+ quantifier + context.getString(R.string.unit_month);
        }

        return result;
    }

    // highlight text
    public static void highlightMatches (final String regex, final TextView textView, final String text) {

        // Empty text hides the view and stops; otherwise the view is shown before any highlighting
        // starts.
        if(!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
            return;
        }

        // Without a regex, the plain text is set at once on the calling thread.
        if(TextUtils.isEmpty(regex)) {
            textView.setText(text);
        } else {
            Observable.
                    create(new ObservableOnSubscribe<CharSequence>() {
                        @Override
                        public void subscribe(ObservableEmitter<CharSequence> emitter) throws Exception {
                            CharSequence resultText = null;
                            try {
                                // Matching ignores case, and each match gets a ColorTextSpan sized
                                // from the px21 dimension and coloured white50per. An invalid
                                // pattern throws inside the try and is printed, and nothing is
                                // emitted, so the view keeps the text it had before.
                                Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                                Matcher matcher = pattern.matcher(text);
                                resultText = new SpannableStringBuilder(text);
                                while (matcher.find()) {
                                    Resources r = textView.getContext().getResources();
                                    int textSize = (int) (r.getDimension(R.dimen.px21));
                                    ((Spannable) resultText).setSpan(new app.countdown2.ColorTextSpan(textSize, r.getColor(R.color.white50per)),
                                            matcher.start(),
                                            matcher.end(),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                emitter.onNext(resultText);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).
                    subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                    observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                    subscribe(new Consumer<CharSequence>() {
                        @Override
                        public void accept(CharSequence extraItem) throws Exception {
                            // Runs on the main thread because of observeOn, which the TextView
                            // update needs.
                            textView.setText(extraItem);
                        }
                    });
        }
    }

}
