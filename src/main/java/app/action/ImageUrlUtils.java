/*
 * Prefixes a relative image path with the user profile's image server address, returning "" for
 * null or whitespace-only input, which isEmpty2 detects.
 */
package app.action;

import com.lanvezo.ott.proxy.authen.AuthenProxy;

public class ImageUrlUtils {

    public static String buildImageUrl(String originImageUrl) {
        return  isEmpty2(originImageUrl) ? "" : String.format("%s%s", AuthenProxy.getInstance().getUserProfile().getIMGSrvAddress(),originImageUrl);
    }

    public static boolean isEmpty2(String str) {
        return str == null || str.trim().isEmpty();
    }
}
