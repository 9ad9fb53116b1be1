/*
 * Part of the stand-in server (own code): the diagnosis log upload and the QoS log reports.
 * - /DiagnosisToolServer/DoUploadServlet (module address TM_DIAGNOSIS_LOG_SRV; LogUploader): a multipart POST whose
 *   part "logfile" holds the zipped logs, with ws/mac/pd/... in the query. Answered RC 0 with the received file name,
 *   size and number of zip entries; a missing part, a body that is not a zip, or no mac -> RC -1.
 * - /service/stblog (<LogAddress>/service/stblog; QosManager.sendByPost): form fields Type and Content, Content being
 *   the '|'-separated record whose second field repeats the type. A type not listed in data/upgrade.json
 *   ("qosLogTypes": QosManager.logTypes and the types of the records the app builds, e.g. 54 exposure) or a record
 *   that does not carry it -> RC -1 (the app keeps the log for a retry).
 * Received uploads are kept in memory (received()) so a test can see what the app sent.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

public class LogHandler implements HttpHandler {
    public static final String[] PATHS = {"/DiagnosisToolServer/DoUploadServlet", "/service/stblog"};
    private static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    /** What was accepted so far: "logfile <name> <entries>" or "qos <type>". */
    public static List<String> received() {
        return new ArrayList<>(received);
    }

    public static void clear() {
        received.clear();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/service/stblog")) {
            qos(ex);
        } else {
            logUpload(ex);
        }
    }

    private static void qos(HttpExchange ex) throws IOException {
        Map<String, String> q = Stub.query(ex);
        int type = Stub.intParam(q, "Type", Integer.MIN_VALUE);
        String[] fields = Stub.param(q, "Content", "").split("\\|", -1);
        boolean known = false;
        for (JsonElement e : Stub.obj(UpgradeHandler.DATA).getAsJsonArray("qosLogTypes")) {
            if (e.getAsInt() == type) known = true;
        }
        if (!known || fields.length < 2 || !fields[1].trim().equals(String.valueOf(type))) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "bad log record of type " + type);
            return;
        }
        received.add("qos " + type);
        JsonObject body = new JsonObject();
        body.addProperty("Type", type);
        body.addProperty("Fields", fields.length);
        Stub.ok(ex, body);
    }

    private static void logUpload(HttpExchange ex) throws IOException {
        Map<String, String> q = new java.util.LinkedHashMap<>();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String kv : rawQuery.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), java.net.URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        String name = null;
        byte[] file = null;
        if (ct != null && ct.contains("boundary=")) {
            String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").trim();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0 || !part.contains("name=\"logfile\"")) continue;
                String head = part.substring(0, headEnd);
                int fn = head.indexOf("filename=\"");
                name = fn < 0 ? "" : head.substring(fn + 10, head.indexOf('"', fn + 10));
                String content = part.substring(headEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        int entries = file == null ? -1 : zipEntries(file);
        if (file == null || entries <= 0 || Stub.param(q, "mac", "").isEmpty()) {
            System.err.println("stubserver: LogHandler refused an upload (Content-Type " + ct + ", " + body.length + " bytes)");
            Stub.error(ex, Stub.RC_NOT_FOUND, file == null ? "no logfile part" : entries <= 0 ? "logfile is not a zip" : "no mac");
            return;
        }
        received.add("logfile " + name + " " + entries);
        JsonObject out = new JsonObject();
        out.addProperty("FileName", name);
        out.addProperty("Size", file.length);
        out.addProperty("Entries", entries);
        Stub.ok(ex, out);
    }

    private static int zipEntries(byte[] b) {
        int n = 0;
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(b))) {
            while (zin.getNextEntry() != null) n++;
        } catch (IOException e) {
            return -1;
        }
        return n;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
