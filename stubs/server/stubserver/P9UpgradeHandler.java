/*
 * P9 part of the stand-in server (own code): the inside-upgrade check the app posts to
 * <UpgradeSrvAddress>/OttService/UpgradeInsideV2 (UpgradeRequest.queryUpgrade: form fields ApkCode, Mode, TVProfile,
 * UserID, ...) and the download of the package it names (/upgrade/<file>).
 * The release is looked up in data/p9_upgrade.json by ApkCode and Mode; its Body carries the fields of
 * com.lanvezo.inside.upgrade.reqproxy.Upgrade. FileURL points back at this server and FileHash/SoftSize are computed
 * from the package bytes, which are built from the release entry (a small zip holding its name and version).
 * An unknown ApkCode or Mode is answered with RC -1 (the app's -98: UpgradeCheck maps it to 120105);
 * an unknown file with HTTP 404.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class P9UpgradeHandler implements HttpHandler {
    public static final String[] PATHS = {"/OttService/UpgradeInsideV2", "/upgrade/"};
    static final String DATA = "p9_upgrade.json";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/upgrade/")) {
            download(ex, path.substring("/upgrade/".length()));
            return;
        }
        Map<String, String> q = Stub.query(ex);
        String apkCode = Stub.param(q, "ApkCode", "");
        int mode = Stub.intParam(q, "Mode", -1);
        JsonObject release = find(apkCode, mode);
        if (release == null) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "no release for ApkCode=" + apkCode + " Mode=" + mode);
            return;
        }
        byte[] pkg = packageBytes(release);
        JsonObject body = new JsonObject();
        for (String k : new String[]{"SoftCode", "SoftName", "LastedVersion", "InsideVersion", "Desc"}) {
            body.addProperty(k, release.get(k).getAsString());
        }
        for (String k : new String[]{"UpgradeMode", "CompressType", "DescFileType"}) {
            body.addProperty(k, release.get(k).getAsInt());
        }
        body.addProperty("FileURL", Stub.base() + "/upgrade/" + release.get("File").getAsString());
        body.addProperty("FileHash", md5(pkg));
        body.addProperty("SoftSize", pkg.length);
        body.addProperty("DescURL", "");
        body.addProperty("DescHash", "");
        Stub.ok(ex, body);
    }

    static JsonObject find(String apkCode, int mode) {
        for (JsonElement e : Stub.obj(DATA).getAsJsonArray("releases")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("ApkCode").getAsString().equalsIgnoreCase(apkCode) && r.get("Mode").getAsInt() == mode) return r;
        }
        return null;
    }

    private static void download(HttpExchange ex, String file) throws IOException {
        for (JsonElement e : Stub.obj(DATA).getAsJsonArray("releases")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("File").getAsString().equals(file)) {
                byte[] b = packageBytes(r);
                Stub.body(ex);
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, b.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(b);
                }
                ex.close();
                return;
            }
        }
        Stub.sendText(ex, 404, "no such package: " + file);
    }

    /** The package of a release: a zip with one entry naming the release (same bytes on every call). */
    static byte[] packageBytes(JsonObject release) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("release.txt");
            entry.setTime(0L);
            zip.putNextEntry(entry);
            zip.write((release.get("SoftCode").getAsString() + " " + release.get("LastedVersion").getAsString() + " "
                    + release.get("InsideVersion").getAsString()).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    static String md5(byte[] b) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
