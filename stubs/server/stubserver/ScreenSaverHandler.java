package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Stand-in for the market server's screensaver configuration (MarketingContentLoader: <TM_MARKET_SRV>/v1/OttService/GetScreenSaverInfo,
 * form UserAccount, Code) and its images (/screensaver/<id>.png, plain generated pictures).
 * Code is the app's verify code md5(userId + salt); the stand-in finds the user among the accounts of accounts.json and answers
 * {MD5, sign, items}: items = the screensaver items of stubs/server/data/screensaver.json as a JSON string, valid from a day ago
 * to a year ahead, sign = md5(userId + user group + items) as the app checks it. Unknown code -> RC -1; success is RC 200 (market).
 */
public class ScreenSaverHandler implements HttpHandler {
    public static final String[] PATHS = {"/v1/OttService/GetScreenSaverInfo", "/screensaver/"};
    /** The salt the app's getVerifyCode appends to the user id. */
    private static final String SALT = "YOUR_MARKET_SALT";
    /** The user group every login of the stand-in gives (AuthHandler.loginBody). */
    private static final String USER_GROUP = "G_OTT";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/screensaver/")) {
            image(ex, path);
            return;
        }
        Map<String, String> q = Stub.query(ex);
        String userId = userFor(Stub.param(q, "Code", ""));
        if (userId == null) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "unknown verify code");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        JsonArray items = Stub.obj("screensaver.json").getAsJsonArray("items").deepCopy();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            item.addProperty("timeStart", now - 86400);
            item.addProperty("timeEnd", now + 365L * 86400);
        }
        String text = items.toString().replace("{base}", Stub.base());
        JsonObject body = new JsonObject();
        body.addProperty("MD5", md5(text));
        body.addProperty("sign", md5(userId + USER_GROUP + text));
        body.addProperty("items", text);
        Stub.sendEnvelope(ex, 200, "success", body);
    }

    /** The account whose verify code is the given one, or null. */
    private static String userFor(String code) throws IOException {
        JsonObject data = AuthHandler.data();
        for (String list : new String[]{"devices", "phones"}) {
            if (!data.has(list)) continue;
            for (JsonElement e : data.getAsJsonArray(list)) {
                String userId = e.getAsJsonObject().get("userId").getAsString();
                if (md5(userId + SALT).equals(code)) return userId;
            }
        }
        return null;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void image(HttpExchange ex, String path) throws IOException {
        String id = path.substring("/screensaver/".length()).replace(".png", "");
        if (!Stub.text("screensaver.json").contains("\"" + id + "\"")) {
            Stub.sendText(ex, 404, "not found: " + path);
            return;
        }
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(320, 180, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0x204060 + (id.hashCode() & 0x3f3f3f)));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, out.size());
        ex.getResponseBody().write(out.toByteArray());
        ex.close();
    }
}
