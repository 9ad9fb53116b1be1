/*
 * Returns the PlayerCallback registered for a given type.
 */
package playerview;

public interface ViewProvider {
    PlayerCallback getCallback(int type);
}
