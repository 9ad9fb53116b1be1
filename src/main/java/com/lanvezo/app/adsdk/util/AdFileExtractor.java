package com.lanvezo.app.adsdk.util;

import java.io.File;

/**
 * A downloaded material counts when the file is there and not empty.
 */
public class AdFileExtractor {
    public static boolean check(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
