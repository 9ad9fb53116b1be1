// Stand-in for ByteDance BoostMultiDex (com.bytedance.boost_multidex, not served here).
// Only the members MyApplication calls. On this host all classes sit in one class path,
// so there are no secondary dex files to load and install() has nothing to do.
package com.bytedance.boost_multidex;

import android.content.Context;

public final class BoostMultiDex {
    /** Suffix of the separate process BoostMultiDex starts to optimize dex files. */
    public static final String OPTIMIZE_PROCESS_SUFFIX = ":boost_multidex";

    private BoostMultiDex() {
    }

    public static boolean isOptimizeProcess(String processName) {
        return processName != null && processName.endsWith(OPTIMIZE_PROCESS_SUFFIX);
    }

    public static void install(Context context) {
    }
}
