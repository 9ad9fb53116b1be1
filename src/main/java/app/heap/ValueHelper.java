/*
 * Static pass-throughs: each method hands its arguments unchanged to NumberSource or ClampSource
 * and returns that call's result with no logic of its own.
 */
package app.heap;

public final class ValueHelper {
    public static final int getNumber() {
        return NumberSource.getNumber();
    }

    public static final int getInt(String s, int i, int j, int k) {
        return ClampSource.getInt(s, i, j, k);
    }

    public static final long getLong(String s, long l, long l1, long l2) {
        return ClampSource.getLong(s, l, l1, l2);
    }

    public static final String getString(String s) {
        return NumberSource.getString(s);
    }
    public static final boolean getBoolean(String s, boolean flag) {
        return ClampSource.getBoolean(s, flag);
    }

    /**
     * The $default variants pass the bit mask and marker object straight to the matching
     * ClampSource method, along with the other arguments.
     */
    public static int getInt$default(String s, int i, int j, int k, int mask, Object marker) {
        return ClampSource.getInt$default(s, i, j, k, mask, marker);
    }

    public static long getLong$default(String s, long l, long l1, long l2, int mask, Object marker) {
        return ClampSource.getLong$default(s, l, l1, l2, mask, marker);
    }
}
