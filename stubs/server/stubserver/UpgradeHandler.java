/*
 * Part of the stand-in server (own code): the inside-upgrade check the app posts to
 * <UpgradeSrvAddress>/OttService/UpgradeInsideV2 (UpgradeRequest.queryUpgrade: form fields ApkCode, Mode, TVProfile,
 * UserID, ...) and the download of the package it names (/upgrade/<file>).
 * The release is looked up in data/upgrade.json by ApkCode and Mode; its Body carries the fields of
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpgradeHandler implements HttpHandler {
    public static final String[] PATHS = {"/OttService/UpgradeInsideV2", "/OttService/UpgradeRes", "/upgrade/"};
    static final String DATA = "upgrade.json";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/upgrade/")) {
            download(ex, path.substring("/upgrade/".length()));
            return;
        }
        Map<String, String> q = Stub.query(ex);
        String apkCode = Stub.param(q, "ApkCode", "");
        if (path.equals("/OttService/UpgradeRes")) {
            upgradeRes(ex, apkCode);
            return;
        }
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

    private static void upgradeRes(HttpExchange ex, String apkCode) throws IOException {
        JsonObject res = resource(apkCode);
        if (res == null) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "no resources for ApkCode=" + apkCode);
            return;
        }
        byte[] img = imageBytes(res);
        JsonObject body = new JsonObject();
        body.addProperty("LoadingImgFileUrl", Stub.base() + "/upgrade/" + res.get("File").getAsString());
        body.addProperty("LoadingImgFileVersion", res.get("LoadingImgFileVersion").getAsString());
        body.addProperty("LoadingImgFileHash", md5(img));
        body.addProperty("LoadingImgSize", img.length);
        body.addProperty("LoadingImgUpdateMode", res.get("LoadingImgUpdateMode").getAsInt());
        Stub.ok(ex, body);
    }

    static JsonObject resource(String apkCode) {
        for (JsonElement e : Stub.obj(DATA).getAsJsonArray("resources")) {
            if (e.getAsJsonObject().get("ApkCode").getAsString().equalsIgnoreCase(apkCode)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The loading image of a resources entry: a JPEG of its Width x Height filled with its Color. */
    static byte[] imageBytes(JsonObject res) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(res.get("Width").getAsInt(),
                res.get("Height").getAsInt(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.decode(res.get("Color").getAsString()));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "jpg", out);
        return out.toByteArray();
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
        for (JsonElement e : Stub.obj(DATA).getAsJsonArray("resources")) {
            if (e.getAsJsonObject().get("File").getAsString().equals(file)) {
                byte[] b = imageBytes(e.getAsJsonObject());
                Stub.body(ex);
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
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

    /** The package of a release: an APK with its binary manifest and a stored filler (same bytes on every call). */
    static byte[] packageBytes(JsonObject release) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("AndroidManifest.xml");
            entry.setTime(0L);
            zip.putNextEntry(entry);
            zip.write(manifest(release.get("Package").getAsString(), release.get("VersionCode").getAsInt(),
                    release.get("LastedVersion").getAsString()));
            zip.closeEntry();
            // the rest of the package's size (PackageSize bytes in all, about), stored as is
            byte[] rest = new byte[Math.max(0, release.get("PackageSize").getAsInt() - 1024)];
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(rest);
            ZipEntry payload = new ZipEntry("assets/payload.bin");
            payload.setTime(0L);
            payload.setMethod(ZipEntry.STORED);
            payload.setSize(rest.length);
            payload.setCrc(crc.getValue());
            zip.putNextEntry(payload);
            zip.write(rest);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /**
     * Binary XML (the format aapt writes) of
     * <manifest xmlns:android=".." android:versionCode=".." android:versionName=".." package=".."><application/></manifest>.
     */
    static byte[] manifest(String pkg, int versionCode, String versionName) {
        String[] strings = {"versionCode", "versionName", "android", "http://schemas.android.com/apk/res/android",
                "package", "manifest", pkg, versionName, "application"};
        ByteBuffer pool = le(8192);
        int start = 28 + 4 * strings.length;
        ByteBuffer data = le(8192);
        ByteBuffer offsets = le(4 * strings.length);
        for (String str : strings) {
            offsets.putInt(data.position());
            data.putShort((short) str.length());
            for (char c : str.toCharArray()) data.putChar(c);
            data.putShort((short) 0);
        }
        while (data.position() % 4 != 0) data.put((byte) 0);
        pool.putShort((short) 0x0001).putShort((short) 28).putInt(start + data.position()).putInt(strings.length)
                .putInt(0).putInt(0).putInt(start).putInt(0).put(offsets.array()).put(data.array(), 0, data.position());
        ByteBuffer x = le(16384);
        x.putShort((short) 0x0003).putShort((short) 8).putInt(0); // size set at the end
        x.put(pool.array(), 0, pool.position());
        x.putShort((short) 0x0180).putShort((short) 8).putInt(16).putInt(0x0101021b).putInt(0x0101021c);
        x.putShort((short) 0x0100).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(2).putInt(3);
        x.putShort((short) 0x0102).putShort((short) 16).putInt(36 + 3 * 20).putInt(1).putInt(-1)
                .putInt(-1).putInt(5).putShort((short) 20).putShort((short) 20).putShort((short) 3)
                .putShort((short) 0).putShort((short) 0).putShort((short) 0);
        x.putInt(3).putInt(0).putInt(-1).putShort((short) 8).put((byte) 0).put((byte) 0x10).putInt(versionCode);
        x.putInt(3).putInt(1).putInt(7).putShort((short) 8).put((byte) 0).put((byte) 0x03).putInt(7);
        x.putInt(-1).putInt(4).putInt(6).putShort((short) 8).put((byte) 0).put((byte) 0x03).putInt(6);
        x.putShort((short) 0x0102).putShort((short) 16).putInt(36).putInt(2).putInt(-1)
                .putInt(-1).putInt(8).putShort((short) 20).putShort((short) 20).putShort((short) 0)
                .putShort((short) 0).putShort((short) 0).putShort((short) 0);
        x.putShort((short) 0x0103).putShort((short) 16).putInt(24).putInt(2).putInt(-1).putInt(-1).putInt(8);
        x.putShort((short) 0x0103).putShort((short) 16).putInt(24).putInt(3).putInt(-1).putInt(-1).putInt(5);
        x.putShort((short) 0x0101).putShort((short) 16).putInt(24).putInt(3).putInt(-1).putInt(2).putInt(3);
        x.putInt(4, x.position());
        return java.util.Arrays.copyOf(x.array(), x.position());
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static String md5(byte[] b) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
