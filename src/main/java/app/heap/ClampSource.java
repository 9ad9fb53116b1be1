package app.heap;

/**
 * Typed system properties behind ValueHelper: an unset property gives the default, a set one must
 * parse and lie within [min, max] (else IllegalStateException). The $default variants apply the
 * default bounds (min 1, max MAX_VALUE) for the bits set in mask (0x4 min, 0x8 max).
 */
public final class ClampSource {
    public static final int getInt(String propertyName, int defaultValue, int minValue, int maxValue) {
        return (int) getLong(propertyName, defaultValue, minValue, maxValue);
    }

    public static final long getLong(String propertyName, long defaultValue, long minValue, long maxValue) {
        String value = NumberSource.getString(propertyName);
        if (value == null) {
            return defaultValue;
        }
        long parsed;
        try {
            parsed = Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + propertyName + "' has unrecognized value '" + value + "'");
        }
        if (parsed < minValue || parsed > maxValue) {
            throw new IllegalStateException("System property '" + propertyName + "' should be in range "
                    + minValue + ".." + maxValue + ", but is '" + parsed + "'");
        }
        return parsed;
    }

    public static final boolean getBoolean(String propertyName, boolean defaultValue) {
        String value = NumberSource.getString(propertyName);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public static int getInt$default(String propertyName, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        if ((mask & 0x4) != 0) {
            minValue = 1;
        }
        if ((mask & 0x8) != 0) {
            maxValue = Integer.MAX_VALUE;
        }
        return getInt(propertyName, defaultValue, minValue, maxValue);
    }

    public static long getLong$default(String propertyName, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
        if ((mask & 0x4) != 0) {
            minValue = 1L;
        }
        if ((mask & 0x8) != 0) {
            maxValue = Long.MAX_VALUE;
        }
        return getLong(propertyName, defaultValue, minValue, maxValue);
    }
}
