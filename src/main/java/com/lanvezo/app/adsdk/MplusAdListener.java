package com.lanvezo.app.adsdk;

import java.util.List;

/**
 * Answer of a startGet: the loaded ads, or none.
 */
public interface MplusAdListener {
    void gotPreVideoAd(List<AdMtr> adMtrs);

    void noAd();
}
