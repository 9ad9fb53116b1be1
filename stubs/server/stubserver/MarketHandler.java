package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the market server (MarketAddress): the web message for a user action (GetActionMsg) and the
 * start message (GetStartMsg), and the marketing page for a recommend key (GetMarketRecommend), looked up in
 * "webMessages" / "marketRecommend" of stubs/server/data/accounts.json by the request's Param / Key.
 * "{base}" in a stored address becomes the stand-in's own base URL. Unknown param or key -> RC -1.
 * GetMarketRule (MarketDataCache after login) answers the rules of "marketRules" in accounts.json (none: an empty list).
 * GetPowerOnAdInfo answers "no ad": empty MD5, sign and items (the loader then keeps what it has; the screen saver's
 * GetScreenSaverInfo is ScreenSaverHandler's).
 */
public class MarketHandler implements HttpHandler {
    public static final String[] PATHS = {
            "/OttService/GetActionMsg", "/OttService/GetStartMsg", "/OttService/GetMarketRecommend",
            "/v2/OttService/GetMarketRecommend", "/OttService/GetMarketRule", "/v2/OttService/GetMarketRule",
            "/OttService/GetPowerOnAdInfo", "/v1/OttService/GetPowerOnAdInfo"};

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = AuthHandler.params(ex);
        String base = "http://" + ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
        JsonObject data = AuthHandler.data();
        JsonObject table;
        String key;
        if (path.endsWith("/GetPowerOnAdInfo")) {
            JsonObject body = new JsonObject();
            for (String k : new String[]{"MD5", "sign", "items"}) body.addProperty(k, "");
            AuthHandler.send(ex, 200, "success", body);
            return;
        }
        if (path.endsWith("/GetMarketRule")) {
            // MarketRuleResult: MD5 and Rules; the market server reports success as RC 200
            JsonObject body = new JsonObject();
            body.addProperty("MD5", "");
            body.add("Rules", data.has("marketRules") ? data.get("marketRules").deepCopy() : new com.google.gson.JsonArray());
            AuthHandler.send(ex, 200, "success", body);
            return;
        }
        if (path.endsWith("/GetMarketRecommend")) {
            table = data.getAsJsonObject("marketRecommend");
            key = q.getOrDefault("Key", "");
        } else {
            table = data.getAsJsonObject("webMessages");
            key = path.endsWith("/GetStartMsg") && q.getOrDefault("Param", "").isEmpty() ? "START" : q.getOrDefault("Param", "");
        }
        if (!table.has(key)) {
            AuthHandler.send(ex, -1, "not found: " + key, new JsonObject());
            return;
        }
        JsonObject body = Stub.GSON.fromJson(table.get(key).toString().replace("{base}", base), JsonObject.class);
        // the market server reports success as RC 200 (MarketDataCache.RET_CODE_SUCCESS), the message server as 0
        AuthHandler.send(ex, path.endsWith("/GetMarketRecommend") ? 200 : 0, "success", body);
    }
}
