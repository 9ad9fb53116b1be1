/*
 * Enum singleton that groups work to run once the user is logged in, with one method per module.
 * The modules are bit-rate data, data sync with a stats flush, loading-background and power-on ad
 * queries, a stats record, the screensaver config check, a throttle check, an upgrade-mode reset
 * and the weather service. The methods share no state and can be called in any order. Several
 * catch and print their own exceptions so that a failure does not reach the caller. The annotated
 * methods that take a Context have no body here.
 */
package com.lanvezo.ott.baseservices;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.annotation.baidu.voice.XiaoduSdkInitAnnotation;
import com.lanvezo.ott.annotation.hbydst.HYBMVoiceInitAnnotation;
import com.lanvezo.ott.annotation.iqiyi.IqiyiSdkInitAnnotation;
import com.lanvezo.ott.annotation.tencent.TencentSdkInitAnnotation;
import com.lanvezo.ott.annotation.youku.YoukuSdkInitAnnotation;
import com.lanvezo.ott.kit.loadingbg.PowerOnAdsLoader;
import com.lanvezo.ott.kit.loadingbg.UpgradeResTask;
import com.lanvezo.ott.screensaver.ScreenSaverManager;
import com.lanvezo.ott.throttle.Throttle;
import com.lanvezo.ott.utils.uiutils;

import app.helper.BitRateSource;
import data.sync.DataSyncStarter;
import app.caltetor.UserInfoHelper;
import app.order.OttDataManager;
import app.provider.ServiceLocator;
import app.qos.log.BootAndShutdownEvnoRio;

public enum PostLoginInitializer {
    INSTANCE;

    @HYBMVoiceInitAnnotation
    public void doAfterLoginForBMVoiceSdk(Context context) {
    }

    public void doAfterLoginForBitRate() {
        BitRateSource.INSTANCE.initNetBitRateEntityList();
    }

    public void doAfterLoginForDataCenter() {
        try {
            // The user group is saved before data sync starts and stats are flushed. An exception
            // in any call skips the rest of this method and is only printed.
            UserInfoHelper.instance.saveUserGroup();
            DataSyncStarter.getInstance().startDataService();
            OttDataManager.INSTANCE.flushStats();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doAfterLoginForLoadingBg() {
        UpgradeResTask.getInstance().startQueryLoadingBg();
        PowerOnAdsLoader.getInstance().startQueryLoadingPowerOnAd();
    }

    public void doAfterLoginForLogmanager() {
        BootAndShutdownEvnoRio bootAndShutdownEvnoRio = new BootAndShutdownEvnoRio();
        // The event is built with action 0 and handed straight to the stats service from
        // ServiceLocator.
        bootAndShutdownEvnoRio.setAction(0);
        ServiceLocator.getInstance().getStatsService().record(bootAndShutdownEvnoRio);
    }

    @IqiyiSdkInitAnnotation
    public void doAfterLoginForIqiyiSdk(Context context) {
    }

    public void doAfterLoginForScreenSaver() {
        try {
            ServiceLocator.getInstance().getActivityTracker();
            // Any exception from the lookup or the config check is printed and goes no further.
            ScreenSaverManager.getInstance().checkConfigSwitch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doAfterLoginForThrottle() {
        try {
            Throttle.getInstance().checkOssAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TencentSdkInitAnnotation
    public void doAfterLoginForTencentSdk(Context context) {
    }

    public void doAfterLoginForUpgrade() {
        // Stores 0 under "insideUpgradeMode" each time this runs.
        uiutils.setPreferenceKeyIntValue("insideUpgradeMode", 0);
    }

    public void doAfterLoginForWeather(Context context) {
        try {
            // The service is started with an implicit action intent through uiutils, and a failure
            // to start is only printed.
            uiutils.startInternalService(context, new Intent("bestv.ott.action.weatherservice"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @XiaoduSdkInitAnnotation
    public void doAfterLoginForXiaoduSdk(Context context) {
    }

    @YoukuSdkInitAnnotation
    public void doAfterLoginForYoukuSdk(Context context) {
    }
}
