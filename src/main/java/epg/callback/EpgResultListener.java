package epg.callback;

import com.lanvezo.ott.beans.BesTVResult;

/**
 * epg request callback interface
 *
 */

public interface EpgResultListener {
    void onReceiveEpgData(BesTVResult result);
}
