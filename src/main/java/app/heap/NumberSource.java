package app.heap;

/**
 * Platform values behind ValueHelper: the number of available processors and raw system properties.
 */
public final class NumberSource {
    public static final int getNumber() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The system property, or null when it is unset or cannot be read. */
    public static final String getString(String propertyName) {
        try {
            return System.getProperty(propertyName);
        } catch (SecurityException e) {
            return null;
        }
    }
}
