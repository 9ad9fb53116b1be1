/*
 * Generic callback delivering a typed value, plus a separate integer status notification.
 */
package epg.callback;

public interface ValueListener<T> {
    void onValue(T t);
    void onStatus(int status);
}
