package app.error;

/**
 * Reported by ErrorObserver when a request answers with no item.
 */
public class NoDataException extends Exception {
    public NoDataException() {
        super("no data");
    }
}
