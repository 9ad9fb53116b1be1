package common;

import java.util.Collection;

/**
 * Argument and emptiness checks used by the detail presenter.
 */
public final class CheckUtils {
    private CheckUtils() {
    }

    /** Returns obj; throws NullPointerException with message when it is null. */
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
