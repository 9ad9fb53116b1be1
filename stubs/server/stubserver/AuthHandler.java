package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sign-in (AAA/OSS) server: activation (Open), device login (Login/Logon),
 * phone login by SMS code (SendSmsCode, PhoneLogon/verify), logout, user info and the ordered
 * products, answered from stubs/server/data/accounts.json in the app's envelope
 * {"Response":{"Header":{"RC":..,"RM":..},"Body":{..}}}.
 * Every *Address field of a login answer is the stand-in's own base URL.
 * A test may make the server refuse (refuse(true)): every call then answers RC -1.
 * The SMS code for a number is derived from the number (smsCodeFor) and must be asked for first.
 * ModUserPwd checks the old password against the user's own ("password" in the data, or the last one set in this run)
 * and keeps the new one for the run.
 */
public class AuthHandler implements HttpHandler {
    public static final String[] PATHS = {
            "/OttService/Open", "/OttService/Login", "/OttService/Logon", "/OttService/PhoneLogon",
            "/OttService/SendSmsCode", "/OttService/Logout", "/OttService/GetUserInfo",
            "/OttService/OrderList", "/OttService/UpdateBmsUserToken", "/OttService/GetErrorCodeMapping",
            "/OttService/BindUserAccount", "/OttService/ModUserPwd", "/aaa"};

    private static volatile boolean refusing = false;
    /** phone -> code sent and not used yet */
    private static final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** userId -> password changed in this run (else the data's "password") */
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();

    /** Makes every answer a refusal (RC -1) until called with false. */
    public static void refuse(boolean refuse) {
        refusing = refuse;
    }

    /** The code the stand-in sends by SMS to a number: its last six digits, reversed. */
    public static String smsCodeFor(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        String last = digits.length() > 6 ? digits.substring(digits.length() - 6) : digits;
        return new StringBuilder(last).reverse().toString();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
        if (refusing) {
            send(ex, -1, "refused by stand-in", new JsonObject());
            return;
        }
        if (path.endsWith("/QueryConfig")) {
            // the config centre is asked at the AAA address: EpgHandler keeps the config
            new EpgHandler().handle(ex);
            return;
        }
        if (path.contains("/UserCenter")) {
            // SignWebActivity opens <AAA address>/UserCenter/: the user-centre page
            new PayHandler().handle(ex);
            return;
        }
        Map<String, String> q = params(ex);
        JsonObject data = data();
        try {
            if (path.contains("SendSmsCode") || q.containsKey("BizSource")) {
                sendSms(ex, q);
            } else if (path.contains("PhoneLogon") || q.containsKey("SmsCode")) {
                phoneLogon(ex, q, data, base);
            } else if (path.contains("ModUserPwd")) {
                changePassword(ex, q, data);
            } else if (path.contains("OrderList") || q.containsKey("OrderChannel")) {
                orderList(ex, q, data);
            } else if (path.contains("Logout") || (q.containsKey("PhoneNumber") && q.size() <= 3)) {
                logout(ex, q, data);
            } else if (path.contains("Open")) {
                JsonObject body = new JsonObject();
                String userId = deviceUser(data, q);
                body.addProperty("UserID", userId);
                body.addProperty("ServerAuth", "1");
                for (String k : new String[]{"AAASrvAddress", "AAASrvAddress2", "AAASrvAddress3"}) {
                    body.addProperty(k, aaa(base));
                }
                for (String k : new String[]{"OperatorAddress", "OperatorAddress2", "OperatorAddress3"}) {
                    body.addProperty(k, base);
                }
                send(ex, 0, "success", body);
            } else if (path.contains("GetUserInfo")) {
                String phone = q.getOrDefault("PhoneNumber", "");
                JsonObject p = phone(data, phone);
                if (p == null) {
                    send(ex, -7051, "unknown phone number", new JsonObject());
                } else {
                    JsonObject body = new JsonObject();
                    body.add("UserInfo", userInfo(p));
                    send(ex, 0, "success", body);
                }
            } else if (path.contains("Login") || path.contains("Logon") || q.containsKey("Authenticator")
                    || q.containsKey("ChannelCode")) {
                send(ex, 0, "success", loginBody(base, deviceUser(data, q), null));
            } else {
                // token refresh, error-code mapping, bind: accepted as given
                send(ex, 0, "success", new JsonObject());
            }
        } catch (RuntimeException e) {
            send(ex, -9999, String.valueOf(e), new JsonObject());
        }
    }

    private void sendSms(HttpExchange ex, Map<String, String> q) throws IOException {
        String phone = q.getOrDefault("PhoneNumber", "");
        if (!phone.matches("1\\d{10}")) {
            send(ex, -7051, "invalid phone number", new JsonObject());
            return;
        }
        sentCodes.put(phone, smsCodeFor(phone));
        JsonObject body = new JsonObject();
        body.addProperty("PhoneNumber", phone);
        body.addProperty("UserToken", "sms-" + phone);
        send(ex, 0, "success", body);
    }

    private void phoneLogon(HttpExchange ex, Map<String, String> q, JsonObject data, String base) throws IOException {
        String phone = q.getOrDefault("PhoneNumber", "");
        String code = q.getOrDefault("SmsCode", "");
        String sent = sentCodes.get(phone);
        if (sent == null) {
            send(ex, -7056, "sms code expired", new JsonObject());
            return;
        }
        if (!sent.equals(code)) {
            send(ex, -7057, "sms code wrong", new JsonObject());
            return;
        }
        sentCodes.remove(phone);
        JsonObject p = phone(data, phone);
        if (p == null) { // a number without an account signs up: a user of that number, no orders
            p = new JsonObject();
            p.addProperty("phone", phone);
            p.addProperty("userId", "u-" + phone);
            p.addProperty("vip", false);
            p.add("orders", new JsonArray());
        }
        JsonObject body = loginBody(base, p.get("userId").getAsString(), p);
        body.addProperty("Cellphone", phone);
        send(ex, 0, "success", body);
    }

    /**
     * The app (BesTVAuthen.changeUserPwd) sends UserID and an Authenticator: DESede (ECB, PKCS5) under the first 24 bytes
     * of the hex SHA-1 of the old password, over random$UserID$TVID$UserAccount$NewPassword$date$BesTV. Only the user's
     * current password opens it to the request's UserID; anything else is a wrong old password.
     */
    private void changePassword(HttpExchange ex, Map<String, String> q, JsonObject data) throws IOException {
        String userId = q.getOrDefault("UserID", "");
        JsonObject user = null;
        for (String list : new String[]{"devices", "phones"}) {
            for (JsonElement e : data.getAsJsonArray(list)) {
                if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                    user = e.getAsJsonObject();
                }
            }
        }
        String current = passwords.getOrDefault(userId, user != null && user.has("password") ? user.get("password").getAsString() : "");
        String[] fields;
        try {
            byte[] sha1 = java.security.MessageDigest.getInstance("SHA-1").digest(current.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : sha1) {
                hex.append(String.format("%02x", b));
            }
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    java.util.Arrays.copyOf(hex.toString().getBytes(StandardCharsets.UTF_8), 24), "DESede"));
            String auth = q.getOrDefault("Authenticator", "");
            byte[] raw = new byte[auth.length() / 2];
            for (int i = 0; i < raw.length; i++) {
                raw[i] = (byte) Integer.parseInt(auth.substring(2 * i, 2 * i + 2), 16);
            }
            fields = new String(cipher.doFinal(raw), StandardCharsets.UTF_8).split("\\$", -1);
        } catch (Exception wrongKey) {
            fields = new String[0];
        }
        if (user == null || fields.length < 7 || !fields[1].equals(userId)) {
            send(ex, -7053, "old password wrong", new JsonObject());
            return;
        }
        passwords.put(userId, fields[fields.length - 3]); // counted from the end: the TVID holds '$' itself
        send(ex, 0, "success", new JsonObject());
    }

    private void logout(HttpExchange ex, Map<String, String> q, JsonObject data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("UserID", deviceUser(data, q));
        send(ex, 0, "success", body);
    }

    void orderList(HttpExchange ex, Map<String, String> q, JsonObject data) throws IOException {
        String phone = q.getOrDefault("PhoneNumber", q.getOrDefault("UserID", ""));
        JsonObject p = phone(data, phone);
        if (p == null) {
            p = byUser(data, q.getOrDefault("UserID", ""));
        }
        JsonArray orders = p == null ? new JsonArray() : p.getAsJsonArray("orders");
        int size = parse(q.get("PageSize"), 20);
        int page = Math.max(1, parse(q.get("Page"), 1));
        JsonArray infos = new JsonArray();
        for (int i = (page - 1) * size; i < orders.size() && i < page * size; i++) {
            JsonObject o = orders.get(i).getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("id", String.valueOf(i + 1));
            info.addProperty("productCode", o.get("productCode").getAsString());
            info.addProperty("productName", o.get("productName").getAsString());
            info.addProperty("price", o.get("price").getAsInt());
            info.addProperty("expireTime", o.get("expireTime").getAsString());
            info.addProperty("orderType", parse(q.get("OrderType"), 2));
            info.addProperty("paymentStatus", 1);
            infos.add(info);
        }
        JsonObject pager = new JsonObject();
        pager.addProperty("Totals", orders.size());
        pager.add("OrderInfos", infos);
        JsonObject body = new JsonObject();
        body.add("OrderInfoPager", pager);
        send(ex, 0, "success", body);
    }

    /**
     * The AAA address handed out: the app's phone login (UserLoginManager) posts its calls to this address itself,
     * without a service path, so it gets a prefix of its own that leads here.
     */
    static String aaa(String base) {
        return base + "/aaa";
    }

    static JsonObject loginBody(String base, String userId, JsonObject phone) {
        JsonObject body = new JsonObject();
        body.addProperty("UserID", userId);
        // the phone bound to the account ("" for a device without one); TocAuthenService reads it before UserID
        body.addProperty("PhoneNumber", phone == null ? "" : phone.get("phone").getAsString());
        body.addProperty("UserToken", "token-" + userId);
        body.addProperty("UserGroup", "G_OTT");
        body.addProperty("UserGroup2", "G_OTT");
        body.addProperty("DeviceGroup", "D_STB");
        body.addProperty("ServerAuth", "1");
        for (String k : new String[]{"AAASrvAddress", "AAASrvAddress2", "AAASrvAddress3", "ConfigCenterSrvAddress",
                "EpgSrvAddress", "EpgSrvAddress2", "PlaySrvAddress", "PlaySrvAddress2", "UpgradeSrvAddress",
                "UpgradeSrvAddress2", "IMGSrvAddress", "IMGSrvAddress2", "ServiceAddress", "DRMSrvAddress",
                "DRMSrvAddress2", "DTAlogAdress", "DTAlogAdress2", "LOGAddress", "LOGAddress2", "SmallThirdAddress",
                "SmallThirdAddress2", "OperatorAddress", "OperatorAddress2", "OperatorAddress3", "ModuleAddress",
                "ModuleAddress2", "MsgSrvAddress", "MsgSrvAddress2", "PayAgentAddress", "PayAgentAddress2",
                "MarketAddress", "MarketAddress2", "UserCenterSrvAddress", "SearchSrvAddress", "SearchSrvAddress2"}) {
            body.addProperty(k, k.startsWith("AAASrv") ? aaa(base) : k.startsWith("PayAgent") ? base + "/PayAgent" : base);
        }
        body.addProperty("DefaultLauncherAction", "android.intent.action.MAIN"); // the operator names a launcher: BACK at home may quit
        body.addProperty("CurrentTime", String.valueOf(System.currentTimeMillis())); // epoch ms: UserProfile.getSvrTime adds elapsed ms to it
        JsonArray member = new JsonArray();
        if (phone != null) {
            member.add(userInfo(phone).getAsJsonObject("MemberInfo"));
            body.add("UserInfo", userInfo(phone));
        }
        body.add("Member", member);
        return body;
    }

    static JsonObject userInfo(JsonObject phone) {
        JsonObject info = new JsonObject();
        info.addProperty("LoginState", 2);
        JsonObject mi = new JsonObject();
        JsonArray members = new JsonArray();
        JsonArray privileges = new JsonArray();
        if (phone.get("vip").getAsBoolean()) {
            for (JsonElement e : phone.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                JsonObject m = new JsonObject();
                m.addProperty("code", o.get("productCode").getAsString());
                m.addProperty("name", o.get("productName").getAsString());
                m.addProperty("expireTime", o.get("expireTime").getAsString());
                members.add(m);
            }
            JsonObject p = new JsonObject();
            p.addProperty("code", "no_ads");
            p.addProperty("name", "no ads");
            privileges.add(p);
        }
        mi.add("orderMembers", members);
        mi.add("orderPrivileges", privileges);
        info.add("MemberInfo", mi);
        return info;
    }

    private static String deviceUser(JsonObject data, Map<String, String> q) {
        String mac = q.getOrDefault("MAC", "");
        for (JsonElement e : data.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            String m = d.get("mac").getAsString();
            if ("*".equals(m) || m.equalsIgnoreCase(mac)) {
                return d.get("userId").getAsString();
            }
        }
        return "dev-" + mac;
    }

    static JsonObject phone(JsonObject data, String phone) {
        for (JsonElement e : data.getAsJsonArray("phones")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject byUser(JsonObject data, String userId) {
        for (JsonElement e : data.getAsJsonArray("phones")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static JsonObject data() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataFile("accounts.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static Path dataFile(String name) {
        return Paths.get(System.getProperty("stubserver.data", "stubs/server/data"), name);
    }

    /** Query string plus form or JSON body, as one map. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        split(ex.getRequestURI().getRawQuery(), map);
        String body = body(ex);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.trim().startsWith("{") || type.contains("json")) {
            try {
                JsonObject o = JsonParser.parseString(body).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    map.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } catch (RuntimeException ignored) {
                // not JSON after all
            }
        } else {
            split(body, map);
        }
        return map;
    }

    private static void split(String raw, Map<String, String> map) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int rc, String rm, JsonObject body) throws IOException {
        JsonObject header = new JsonObject();
        header.addProperty("RC", rc);
        header.addProperty("RM", rm);
        JsonObject response = new JsonObject();
        response.add("Header", header);
        response.add("Body", body);
        JsonObject root = new JsonObject();
        root.add("Response", response);
        sendText(ex, 200, "application/json; charset=utf-8", new Gson().toJson(root));
    }

    static void sendText(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
