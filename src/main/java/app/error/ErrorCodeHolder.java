/*
 * Accepts an int error code in its constructor but stores nothing from it.
 */
package app.error;

public class ErrorCodeHolder {

    public ErrorCodeHolder(int errorCode) {
    }
}
