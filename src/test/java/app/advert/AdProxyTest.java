package app.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import admodel.AdContent;
import admodel.AdError;
import admodel.AdType;

/** Ads: the ad SDK stand-in serves nothing, so a request ends in the caller's "no ad" branch (onLoadAdFail). */
@RunWith(RobolectricTestRunner.class)
public class AdProxyTest {

    @Test
    public void screenSaverAdRequestEndsWithNoAd() throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        AdProxy.INSTANCE.loadAdSimple(AdType.SCREEN_SAVER, new AdLoadCallback() {
            @Override
            public void onLoadAdSuccess(AdType adType, List<AdContent> adContent) {
                outcome.set("ads:" + adContent.size());
            }

            @Override
            public void onLoadAdFail(AdType adType, AdError error) {
                outcome.set("fail");
            }
        });
        for (int i = 0; i < 60 && outcome.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("fail", outcome.get());
    }
}
