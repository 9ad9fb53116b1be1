package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the play-service auth and payment server: Auth, Play, play lists, Order,
 * GetOrderRecord, and the order-confirmation (pay agent) and user-centre pages.
 * Nothing is ever paid here: an order is recorded as unpaid (RC 0, PayStatus 0) and Auth keeps
 * asking for the product, unless a test itself calls markPaid(userId, productCode). A product among the user's
 * "orders" in accounts.json plays (Auth/Play authorise it).
 * Items listed in "freeItems" of accounts.json play without an order.
 */
public class PayHandler implements HttpHandler {
    public static final String[] PATHS = {
            "/OttService/Auth", "/OttService/HBYD/Auth", "/OttService/Play", "/OttService/BatchGetPlayList",
            "/OttService/BatchGetM3UPlayList", "/OttService/Order", "/OttService/GetOrderRecord",
            "/OttService/Unsubscribe", "/PayAgent", "/UserCenter", "/media/"};

    /** userId|productCode a test marked paid */
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();
    /** orders placed: userId|productCode -> item */
    private static final Map<String, String> orders = new ConcurrentHashMap<>();

    /** Only for tests: marks the product paid for the user. */
    public static void markPaid(String userId, String productCode) {
        paid.add(userId + "|" + productCode);
    }

    public static void reset() {
        paid.clear();
        orders.clear();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = AuthHandler.params(ex);
        String base = "http://" + ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
        if (path.startsWith("/media/")) {
            // the play URL handed out above: a master playlist with two bit-rate variants, each a short VOD list
            String name = path.substring("/media/".length());
            String text = name.endsWith("_sd.m3u8") || name.endsWith("_hd.m3u8")
                    ? "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n#EXT-X-ENDLIST\n"
                    : "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\n" + name.replace(".m3u8", "_sd.m3u8")
                    + "\n#EXT-X-STREAM-INF:BANDWIDTH=2500000\n" + name.replace(".m3u8", "_hd.m3u8") + "\n";
            AuthHandler.sendText(ex, 200, "application/vnd.apple.mpegurl", text);
            return;
        }
        JsonObject data = AuthHandler.data();
        String userId = q.getOrDefault("UserID", "");
        String item = q.getOrDefault("ItemCode", "");
        if (path.startsWith("/PayAgent") && q.containsKey("OrderChannel")) {
            // the ordered-products list the login screen asks the pay agent for
            new AuthHandler().orderList(ex, q, data);
            return;
        }
        if (path.startsWith("/PayAgent") || path.contains("/UserCenter")) {
            String product = q.getOrDefault("ProductCode", q.getOrDefault("productCode", ""));
            String page = data.get("payPage").getAsString().replace("{product}", product)
                    .replace("{price}", String.valueOf(price(data, product)));
            AuthHandler.sendText(ex, 200, "text/html; charset=utf-8", page);
            return;
        }
        if (path.endsWith("/Order")) {
            String product = q.getOrDefault("ProductCode", "");
            if (product.isEmpty() || price(data, product) < 0) {
                AuthHandler.send(ex, -1, "unknown product", new JsonObject());
                return;
            }
            orders.put(userId + "|" + product, item);
            JsonObject body = new JsonObject();
            body.addProperty("ProductCode", product);
            body.addProperty("OrderTransNo", "T" + Math.abs((userId + product + item).hashCode()));
            boolean isPaid = paid.contains(userId + "|" + product);
            body.addProperty("PayStatus", isPaid ? 1 : 0);
            AuthHandler.send(ex, isPaid ? 6200 : 0, isPaid ? "paid" : "unpaid", body);
            return;
        }
        if (path.endsWith("/GetOrderRecord")) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> e : orders.entrySet()) {
                if (e.getKey().startsWith(userId + "|")) {
                    JsonObject o = new JsonObject();
                    String product = e.getKey().substring(userId.length() + 1);
                    o.addProperty("ProductCode", product);
                    o.addProperty("ItemCode", e.getValue());
                    o.addProperty("PayStatus", paid.contains(e.getKey()) ? 1 : 0);
                    list.add(o);
                }
            }
            JsonObject body = new JsonObject();
            body.add("OrderList", list);
            AuthHandler.send(ex, 0, "success", body);
            return;
        }
        if (path.endsWith("/Unsubscribe")) {
            paid.remove(userId + "|" + q.getOrDefault("ProductCode", ""));
            AuthHandler.send(ex, 0, "success", new JsonObject());
            return;
        }
        // Auth, Play and the play lists: free items, or items of a product the user ordered (data) or a test marked paid
        boolean free = false;
        for (JsonElement e : data.getAsJsonArray("freeItems")) {
            if (item.contains(e.getAsString())) {
                free = true;
            }
        }
        String owned = null;
        JsonObject user = AuthHandler.byUser(data, userId);
        for (JsonElement e : data.getAsJsonArray("products")) {
            String code = e.getAsJsonObject().get("productCode").getAsString();
            boolean ordered = paid.contains(userId + "|" + code); // a test marked it paid
            for (JsonElement o : user == null ? new JsonArray() : user.getAsJsonArray("orders")) {
                ordered |= code.equals(o.getAsJsonObject().get("productCode").getAsString()); // the user's orders in the data
            }
            if (ordered) {
                owned = code;
            }
        }
        JsonObject body = new JsonObject();
        // AuthResult.ChargeType: 0 free (AuthResult.isFree), 1 charged (ordered: isPaidProgramme; not ordered: trial)
        body.addProperty("ChargeType", free ? 0 : 1);
        if (free || owned != null) {
            JsonArray urls = new JsonArray();
            for (String code : item.split(",")) {
                JsonObject u = new JsonObject();
                u.addProperty("ItemCode", code);
                u.addProperty("PlayURL", base + "/media/" + code + ".m3u8");
                urls.add(u);
            }
            body.addProperty("PlayURL", base + "/media/" + item.split(",")[0] + ".m3u8");
            body.add("PlayURLList", urls);
            body.addProperty("ProductCode", owned == null ? "" : owned);
            // ordered or free: RC 0 (PsManager.auth maps it to ReturnCode 1 = may play)
            AuthHandler.send(ex, 0, "success", body);
        } else if (path.contains("Auth")) {
            // not ordered: the product list the page offers
            JsonArray products = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("products")) {
                // in the keys PsConverter.parseProduct reads
                JsonObject d = e.getAsJsonObject();
                JsonObject p = new JsonObject();
                p.addProperty("Name", d.get("productName").getAsString());
                p.addProperty("Code", d.get("productCode").getAsString());
                p.addProperty("Price", d.get("price").getAsInt());
                p.addProperty("Type", "1");
                p.addProperty("BizType", 1);
                for (String k : new String[]{"ServiceCodes", "HwServiceId", "Description", "URL", "Icon", "ImageUrl", "ImageUrl2"}) {
                    p.addProperty(k, "");
                }
                p.addProperty("Validity_StartTime", "2020-01-01 00:00:00");
                p.addProperty("Validity_EndTime", "2099-12-31 23:59:59");
                p.addProperty("OrderType", 1);
                p.addProperty("OrderCycle", 1);
                products.add(p);
            }
            body.add("ProductList", products);
            // an unordered item may be watched as a trial: its URL and the trial length (s) the players enforce
            body.addProperty("PlayURL", base + "/media/" + item.split(",")[0] + ".m3u8");
            body.addProperty("TrySeeTime", 360);
            // RC 6100: PsManager.auth maps it to ReturnCode 0 = needs ordering (the pages offer the order button)
            AuthHandler.send(ex, 6100, "not ordered", body);
        } else {
            AuthHandler.send(ex, -2003, "not ordered", body);
        }
    }

    private static int price(JsonObject data, String product) {
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("productCode").getAsString().equals(product)) {
                return e.getAsJsonObject().get("price").getAsInt();
            }
        }
        return -1;
    }
}
