/*
 * Callbacks a view receives from a player controller of type T: channel play, visibility and
 * focus, lifecycle, errors, position and first frame.
 */
package playerview;

public interface PlayerCallback<T extends PlayerController> {
    void onChannelPlay(int position, boolean save, boolean control, String resourceName, String channleNo);

    void onVisibility(boolean flag);

    void onWindowFocusChanged(boolean result);

    void onStart3();

    void onActivityRestart();

    void setController(T t);

    void onError(int errorType, String errorCode);

    void onPosition(int position);

    void onFirstFramePlay();
}
