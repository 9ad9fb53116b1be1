/*
 * Converts authentication-service JSON into the proxy's model objects and builds the JSON play
 * request. parseAuthResult is the main entry: it maps the top-level fields, then fills product,
 * play-URL and order lists through parseProduct and parseUserOrder. All date text goes through the
 * one shared static dateFormat pattern. Icon and image paths get the image server address from
 * getImgSrvAddress. Parse failures are mostly caught and logged, so callers get partly filled
 * objects or empty lists rather than exceptions.
 */
package app.authen.convert;

import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.DiscountInfo;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.authen.UserOrder;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import app.config.ConfigManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers only; every method shares the dateFormat field declared below, so date strings
 * must match "yyyy-MM-dd HH:mm:ss".
 */
public class PsConverter {
    // TODO: dateFormat 线程不安全
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * Fields are read in a fixed order inside one try block, so the first missing key or
     * unparseable date stops the rest. The object is returned anyway with only the earlier fields
     * set, and it is never null.
     */
    public static UserOrder parseUserOrder(JSONObject obj) {
        UserOrder userOrder = new UserOrder();
        try {
            String orderType = obj.getString("OrderType");
            userOrder.setOrderType(orderType);
            String bizType = obj.getString("BizType");
            // When the BizType text is judged empty by StringUtils.isNull, the default 1 is used;
            // otherwise the same key is read again as an int.
            userOrder.setBizType(StringUtils.isNull(bizType) ? 1 : obj.getInt("BizType"));
            String productName = obj.getString("ProductName");
            userOrder.setProductName(productName);
            String productCode = obj.getString("ProductCode");
            userOrder.setProductCode(productCode);
            String contentName = obj.getString("ContentName");
            userOrder.setContentName(contentName);
            String contenetCode = obj.getString("ContentCode");
            userOrder.setContentCode(contenetCode);
            String price = obj.getString("Price");
            // An empty Price gives 0; otherwise the double value is narrowed to float.
            userOrder.setPrice(StringUtils.isNull(price) ? 0 : (float) obj
                    .getDouble("Price"));
            String orderTime = obj.getString("OrderTime");
            Date orderTimeDate = dateFormat.parse(orderTime);
            userOrder.setOrderTime(orderTimeDate);

            String orderExtend = obj.getString("OrderExtend");
            // OrderExtend falls back to -1 when empty, the same sentinel parseProduct uses for
            // OrderType and OrderCycle.
            userOrder.setOrderExtend(StringUtils.isNull(orderExtend) ? -1 : obj.getInt("OrderExtend"));

            String validTime = obj.getString("ValidTime");
            Date validTimeDate = dateFormat.parse(validTime);
            userOrder.setValidTime(validTimeDate);
            String expireTime = obj.getString("ExpireTime");
            Date expireTimeDate = dateFormat.parse(expireTime);
            userOrder.setExpireTime(expireTimeDate);

            // These two keys come last and use JsonUtils defaults ("" and null), so a missing key
            // here does not throw.
            userOrder.setCategoryCode(JsonUtils.getJsonString(obj,
                    "CategoryCode", ""));
            userOrder.setValidTimeDesc(JsonUtils.getJsonString(obj,
                    "ValidTimeDesc", null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userOrder;
    }

    /**
     * Top-level scalar fields come from JsonUtils.ObjFromJson; the lists are then built by hand.
     * The three lists are always set on the result, possibly empty, even when parsing fails
     * partway.
     */
    public static AuthResult parseAuthResult(JSONObject object) {
        AuthResult authResult = JsonUtils.ObjFromJson(object, AuthResult.class);
        String imgSrvAdd = getImgSrvAddress();

        Product product;
        List<String> playUrlList = new ArrayList<String>();
        List<Product> orderProductList = new ArrayList<Product>();
        JSONArray productArray = null;
        try {
            try {
                // Kept in its own try so a bad or missing date does not skip product parsing;
                // parseDate also returns null on bad text.
                Date validTimeDate = parseDate(object.getString("ValidTime"));
                authResult.setOrderedValidTime(validTimeDate);
                Date expireTimeDate = parseDate(object.getString("ExpireTime"));
                authResult.setOrderedExpireTime(expireTimeDate);
            } catch (Throwable e) {
                LogUtils.debug("PsConvert",
                        "convert info : set ValidTime/ExpireTime fail!");
            }

            try {
                productArray = object.getJSONArray("ProductList");
            } catch (Throwable e) {
                LogUtils.debug("PsConvert",
                        "convert info : no values of 'ProductList'");
            }
            // ProductList takes priority; OrderProduct is read only when ProductList is absent or
            // not an array.
            if (productArray == null) {
                try {
                    productArray = object.getJSONArray("OrderProduct");
                } catch (Throwable throwable) {
                    LogUtils.debug("PsConvert",
                            "convert info : no values of 'OrderProduct'");
                }
            }
            if (productArray != null) {
                for (int i = 0; i < productArray.length(); i++) {
                    JSONObject proObj = productArray.getJSONObject(i);
                    product = parseProduct(proObj, imgSrvAdd);
                    // parseProduct returns null only for a null element; a product with a bad
                    // field still comes back partly filled and is added.
                    if (product != null) {
                        orderProductList.add(product);
                    }
                }
            }

            try {
                LogUtils.debug("PsConvert",
                        "Parse the ExtendPlayUrlList");
                productArray = object.getJSONArray("ExtendPlayUrlList");
            } catch (Throwable e) {
                LogUtils.debug("PsConvert",
                        "convert info : no values of 'ExtendPlayUrlList'");
                // Clearing the variable is required because it may still hold the product array;
                // without it, products would be added as play URLs.
                productArray = null;
            }
            if (productArray != null) {
                for (int i = 0; i < productArray.length(); i++) {
                    JSONObject proObj = productArray.getJSONObject(i);
                    // Each play-URL entry is kept as its whole JSON object text, not as a single
                    // field value.
                    String url = proObj.toString();
                    if (url != null) {
                        playUrlList.add(url);
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        // OrderList has its own try so its absence leaves only the order list empty and keeps the
        // products and URLs already parsed.
        List<UserOrder> userOrderList = new ArrayList<UserOrder>();
        try {
            productArray = object.getJSONArray("OrderList");
            if (productArray != null) {
                for (int i = 0; i < productArray.length(); i++) {
                    JSONObject proObj = productArray.getJSONObject(i);
                    UserOrder UO = parseUserOrder(proObj);
                    if (UO != null) {
                        userOrderList.add(UO);
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.debug("PsConvert",
                    "convert info : no values of 'OrderList'");
        }

        authResult.setOrderProduct(orderProductList);
        authResult.setOrderList(userOrderList);
        authResult.setPlayURLMultyCDN(playUrlList);
        return authResult;
    }

    /**
     * Builds the play request JSON from the AuthParam and returns it as a string; if a put fails,
     * the keys added so far are still returned.
     */
    public static String buildPlayParams(AuthParam authParam) {

        JSONObject obj = new JSONObject();
        String epCid = null;
        // Episode id is itemCode_episode, defaulting to episode 1: item "A100" with no episode
        // gives "A100_1", and episode "3" gives "A100_3".
        if (authParam.getEpisodeCode() == null) {
            epCid = authParam.getItemCode() + "_1";
        } else {
            epCid = authParam.getItemCode() + "_" + authParam.getEpisodeCode();
        }

        try {
            // Only item type 1 sends both supercid and the episode id as cid; every other type
            // sends the item code itself as cid.
            if (authParam.getItemType() == 1) {
                obj.put("supercid", authParam.getItemCode());
                obj.put("cid", epCid);
            } else {
                obj.put("cid", authParam.getItemCode());
            }

            // A missing category is sent as tid "-1".
            if (StringUtils.isNotNull(authParam.getCategoryCode())) {
                obj.put("tid", authParam.getCategoryCode());
            } else {
                obj.put("tid", "-1");
            }

            obj.put("idflag", "1");
            int itemType = authParam.getItemType();
            // Types 0, 1 and any unlisted value map to 1/0/1; types 2 and 4 share 2/1/2; type 3
            // maps to 4/300/5 for playType, contentType and businessType.
            switch (itemType) {
                case 0:
                case 1:
                    obj.put("playType", "1");
                    obj.put("contentType", "0");
                    obj.put("businessType", "1");
                    break;
                case 2:
                    obj.put("playType", "2");
                    obj.put("contentType", "1");
                    obj.put("businessType", "2");
                    break;
                case 4:
                    obj.put("playType", "2");
                    obj.put("contentType", "1");
                    obj.put("businessType", "2");
                    break;
                case 3:
                    obj.put("playType", "4");
                    obj.put("contentType", "300");
                    obj.put("businessType", "5");
                    break;
                default:
                    obj.put("playType", "1");
                    obj.put("contentType", "0");
                    obj.put("businessType", "1");
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Returns null only for null input. Otherwise any failure after creation leaves later fields
     * unset and still returns the product.
     */
    public static Product parseProduct(JSONObject proObj, String imgSrvAdd) {
        if (proObj == null) {
            return null;
        }
        Product product = null;
        try {
            product = new Product();
            product.setName(proObj.getString("Name"));
            product.setCode(proObj.getString("Code"));
            product.setPrice(StringUtils.isNull(proObj.getString("Price"))
                    ? 0 : (float) proObj.getDouble("Price"));
            product.setType(proObj.getString("Type"));
            product.setBizType(StringUtils.isNull(proObj.getString("BizType")) ? 1 : proObj.getInt("BizType"));

            // ServiceCodes and HwServiceId are optional and default to "" when reading them
            // throws.
            try {
                product.setServiceCodes(proObj.getString("ServiceCodes"));
            } catch (Exception e) {
                product.setServiceCodes("");
            }

            try {
                product.setHwServiceId(proObj.getString("HwServiceId"));
            } catch (Exception e) {
                product.setHwServiceId("");
            }

            product.setDescription(proObj.getString("Description"));
            product.setUrl(proObj.getString("URL"));
            // Non-empty image paths are prefixed with the server address, so address S plus path X
            // gives SX; an empty path stays "" and is not prefixed.
            product.setIcon(StringUtils.isNull(proObj.getString("Icon")) ? "" : (imgSrvAdd + proObj.getString("Icon")));
            product.setStartTime(dateFormat.parse(proObj.getString("Validity_StartTime")));
            product.setEndTime(dateFormat.parse(proObj.getString("Validity_EndTime")));
            // OrderType and OrderCycle use -1 when empty; otherwise they are read as ints.
            product.setOrderType(StringUtils.isNull(proObj.getString("OrderType")) ? -1 : proObj.getInt("OrderType"));
            product.setOrderCycle(!StringUtils.isNull(proObj.getString("OrderCycle"))
                    ? proObj.getInt("OrderCycle") : -1);
            product.setImageUrl(StringUtils.isNull(proObj.getString("ImageUrl")) ? "" : (imgSrvAdd + proObj.getString("ImageUrl")));
            product.setImageUrl2(!StringUtils.isNull(proObj.getString("ImageUrl2")) ? (imgSrvAdd + proObj.getString("ImageUrl2")) : "");
            // DiscountPlan is optional; when present, its Price, StartTime, EndTime and
            // CurrentTime are all read, and a bad date there leaves no discount on the product.
            if (proObj.has("DiscountPlan")) {
                JSONObject discountPlan = proObj.getJSONObject("DiscountPlan");
                DiscountInfo dInfo = new DiscountInfo();
                dInfo.setPrice(!StringUtils.isNull(discountPlan.getString("Price"))
                        ? (float) discountPlan.getDouble("Price") : 0);
                dInfo.setStartTime(dateFormat.parse(discountPlan.getString("StartTime")));
                dInfo.setEndTime(dateFormat.parse(discountPlan.getString("EndTime")));
                dInfo.setCurrentTime(dateFormat.parse(discountPlan
                        .getString("CurrentTime")));
                product.setDiscountInfo(dInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return product;
    }

    /**
     * Wraps the shared formatter and returns null, instead of throwing, for text that does not
     * match the pattern.
     */
    public static Date parseDate(String str) {
        Date time = null;
        try {
            time = dateFormat.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;

    }

    /**
     * Returns "" when the proxy lookup fails, so image paths are then left without a server
     * prefix.
     */
    public static String getImgSrvAddress() {
        String imgSrvAdd = "";
        try {
            imgSrvAdd = AuthenProxy.getInstance().getUserProfile().getIMGSrvAddress();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return imgSrvAdd;
    }

    /***
     * 根据序列号前缀返回套餐层级
     */
    public static String getSdydLevel() {
        // Stays "" for a null serial number or one matching none of the four prefixes.
        String serviceLevel = "";

        String strNumber = ConfigManager.getInstance().getSerialNumber();
        if (strNumber == null) {
            return serviceLevel;
        }
        // The prefixes are all six characters and distinct, so at most one branch can match:
        // "SDYDHF123" gives "30".
        if (strNumber.startsWith("SDYDFF")) {
            serviceLevel = "50";
        } else if (strNumber.startsWith("SDYDHF")) {
            serviceLevel = "30";
        } else if (strNumber.startsWith("SDYDZX")) {
            serviceLevel = "20";
        } else if (strNumber.startsWith("SDYDZF")) {
            serviceLevel = "40";
        }
        return serviceLevel;
    }
}
