/*
 * Callback delivering a result together with any number of extra untyped values.
 */
package epg.callback;

import com.lanvezo.ott.beans.BesTVResult;

public interface EpgVarargsListener {
    void onReceiveEpgData(BesTVResult result, Object... params);
}
