package detail;

/**
 * Helpers for the download info of a third-party app ("downloadUrl#md5").
 */
public class VideoDetailRowFactory {

    /**
     * The package name a download is stored under when the jump URI names none: the apk file name
     * of the download URL without ".apk", e.g. "http://h/apps/com.foo.tv.apk?x=1#md5" gives
     * "com.foo.tv". Null when the info holds no file name.
     */
    public static String parsePackageName(String downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }
        String url = downloadInfo;
        int hash = url.indexOf('#');
        if (hash >= 0) {
            url = url.substring(0, hash);
        }
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        String name = url.substring(url.lastIndexOf('/') + 1).trim();
        if (name.toLowerCase().endsWith(".apk")) {
            name = name.substring(0, name.length() - 4);
        }
        return name.isEmpty() ? null : name;
    }
}
