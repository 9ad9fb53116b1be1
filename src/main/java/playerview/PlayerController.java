/*
 * Player-side contract: init with a context and type, seek, add or remove ViewProviders, report
 * state and report events.
 */
package playerview;

import android.content.Context;

public interface PlayerController {

    PlayerCallback getCallback();
    void init(Context context, int type);

    void seekTo(int position, int code);

    void setListener(ViewProvider provider);

    void removeListener(ViewProvider provider);

    int getState();

    void reportEvent(int type, int event, String errorTips, String codes);
}
