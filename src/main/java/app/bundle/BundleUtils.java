package app.bundle;

import android.os.Bundle;

import java.util.Map;

/**
 * Turns a string map into a Bundle of string extras (null map gives an empty Bundle).
 */
public class BundleUtils {

    public static Bundle toBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }
}
