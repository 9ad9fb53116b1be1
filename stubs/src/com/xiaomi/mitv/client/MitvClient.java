/*
 * Stand-in for the Xiaomi TV payment SDK client (vendor SDK, not served). No payment can be made
 * here: createShortkey always answers that the payment service is unavailable (status -1, no data),
 * so MiPayment reports the order as not paid.
 */
package com.xiaomi.mitv.client;

import android.content.Context;

import com.xiaomi.mitv.entity.OrderInfoParam;

public class MitvClient {
    private static Context sContext;

    public static void initContext(Context context) {
        sContext = context;
    }

    public static String createShortkey(OrderInfoParam param, int a, int b, boolean c) {
        String order = param == null ? "" : String.valueOf(param.customerOrderId);
        return "{\"status\":-1,\"msg\":\"payment service unavailable (stand-in)\",\"order\":\"" + order.replace("\"", "") + "\"}";
    }
}
