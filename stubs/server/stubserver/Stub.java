/*
 * Helpers for the stand-in server's handlers (own code): request parameters, the data set, and the
 * answer envelope the app's EPG/AAA clients expect: {"Response":{"Header":{"RC":rc,"RM":rm},"Body":body}}.
 * RC >= 0 is success (ResultWrapInterceptor / JsonUtils.checkJsonValid); a negative RC is a service error.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Stub {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<String, JsonElement> cache = new ConcurrentHashMap<>();
    /** Error code answered for an unknown code or a missing parameter. */
    public static final int RC_NOT_FOUND = -1;

    private Stub() {
    }

    public static String base() {
        return StubServer.baseUrl();
    }

    public static File dataDir() {
        return new File(System.getProperty("stubserver.data", "stubs/server/data"));
    }

    public static String text(String file) {
        try {
            return new String(Files.readAllBytes(new File(dataDir(), file).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stubserver: data file " + file + " missing", e);
        }
    }

    /** The parsed data file (cached; callers must not change it: use deepCopy()). */
    public static JsonElement json(String file) {
        return cache.computeIfAbsent(file, f -> JsonParser.parseString(text(f)));
    }

    public static JsonObject obj(String file) {
        return json(file).getAsJsonObject();
    }

    /** Reads the request body (once: a second call gives ""). */
    public static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /** Query-string and form-body parameters (form values win); names as sent. */
    public static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), m);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || ct.contains("x-www-form-urlencoded")) {
            parse(body(ex), m);
        }
        return m;
    }

    private static void parse(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Case-insensitive parameter lookup. */
    public static String param(Map<String, String> q, String name, String def) {
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        return def;
    }

    public static int intParam(Map<String, String> q, String name, int def) {
        try {
            return Integer.parseInt(param(q, name, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Page pageIndex (1-based) of size pageSize; an index past the end gives an empty list. */
    public static <T> List<T> page(List<T> list, int pageIndex, int pageSize) {
        if (pageSize <= 0 || pageIndex <= 0) return Collections.emptyList();
        int from = (pageIndex - 1) * pageSize;
        if (from >= list.size()) return Collections.emptyList();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    /** Sends {"Response":{"Header":{"RC":rc,"RM":rm},"Body":body}} with HTTP 200. */
    public static void sendEnvelope(HttpExchange ex, int rc, String rm, Object body) throws IOException {
        JsonObject header = new JsonObject();
        header.addProperty("RC", rc);
        header.addProperty("RM", rm == null ? "" : rm);
        JsonObject response = new JsonObject();
        response.add("Header", header);
        response.add("Body", body instanceof JsonElement ? (JsonElement) body : GSON.toJsonTree(body));
        JsonObject root = new JsonObject();
        root.add("Response", response);
        sendJson(ex, 200, root);
    }

    public static void ok(HttpExchange ex, Object body) throws IOException {
        sendEnvelope(ex, 0, "", body);
    }

    public static void error(HttpExchange ex, int rc, String rm) throws IOException {
        sendEnvelope(ex, rc, rm, new JsonObject());
    }

    public static void sendJson(HttpExchange ex, int code, Object obj) throws IOException {
        String s = obj instanceof String ? (String) obj
                : obj instanceof JsonElement ? obj.toString() : GSON.toJson(obj);
        send(ex, code, "application/json;charset=UTF-8", s);
    }

    public static void sendText(HttpExchange ex, int code, String s) throws IOException {
        send(ex, code, "text/plain;charset=UTF-8", s);
    }

    private static void send(HttpExchange ex, int code, String type, String s) throws IOException {
        sendBytes(ex, code, type, s.getBytes(StandardCharsets.UTF_8));
    }

    public static void sendBytes(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        body(ex); // drain what the handler did not read
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        }
        ex.close();
    }
}
