/*
 * Stand-in for the loader of the tracker's native codec library, which isn't part of this build:
 * there is no library to load, so loading does nothing and the service goes on as after a load.
 */
package loader;

import android.content.Context;

public class LibraryLoader {
    public static void loadLibrary(Context context, String name) {
    }
}
