/*
 * Periodically asks the server for the terminal configuration module and saves what comes back.
 * init registers a login broadcast receiver and a config listener. Each login restarts polling at
 * once, and a change in the locally configured period restarts it with that period, in minutes, as
 * both the first delay and the interval. Polling is an RxJava interval on the io scheduler whose
 * Disposable is kept in shared state, so each reschedule disposes the previous one. Each tick
 * sends the last seen version and, on success, records the returned version and hands non-empty
 * configurations to ConfigManager and the market rule cache.
 */
package com.lanvezo.ott.manager.config

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lanvezo.ott.annotation.hbyd.HbydModuleUpdateAnnotation
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.entity.config.ConfigResult
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils
import app.config.ConfigListener
import app.config.ConfigManager
import app.order.OttDataManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.cache.MarketDataCache
import java.util.concurrent.TimeUnit

object ConfigUpdater {

    private val TAG = "ConfigUpdater"
    /**
     * Fallback polling period in minutes, used when the configured value is missing, unparsable or
     * not positive.
     */
    private val DEFAULT_PERIOD = "5".toInt()

    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            LogUtils.showLog(TAG, "action is $action")

            if (action == "bestv.ott.action.logined") {
                // initialDelay defaults to 0, so the first query runs right after login and then
                // every updatePeriod minutes.
                scheduleUpdate( updatePeriod = updatePeriod)
            }
        }
    }


    private var disposable: Disposable? = null

    /**
     * Current period in minutes; read from the local config when the object is first accessed and
     * changed only by checkUpdatePeriod.
     */
    private var updatePeriod: Int = loadUpdatePeriod()

    /**
     * VersionNo of the last received result, sent with each request; it starts empty.
     */
    private var configVersion: String? = ""

    class ConfigChangeListener : ConfigListener {
        override fun configUpdated() {
            LogUtils.showLog(TAG, "configUpdated")
            checkUpdatePeriod()
        }
    }

    fun init(context: Context) {
        LogUtils.showLog(TAG, "init")
        // query the configuration again after each login
        registerForBroadcasts(context)
        // reschedule when the configured update period changes
        ConfigManager.getInstance().addConfigListener(ConfigChangeListener())
    }


    fun scheduleUpdate(initialDelay: Int = 0, updatePeriod: Int) {
        LogUtils.showLog(TAG, "updateConfig,initialDelay=$initialDelay, updatePeriod=$updatePeriod")
        // dispose before set
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        // The new subscription's Disposable is stored by UpdatePeriodObserver.onSubscribe, which
        // is what lets the next call cancel this interval.
        Observable.interval(initialDelay.toLong(), updatePeriod.toLong(), TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(UpdatePeriodObserver())
    }

    class UpdatePeriodObserver : Observer<Long> {
        override fun onComplete() {
        }

        override fun onSubscribe(disposable: Disposable) {
            ConfigUpdater.disposable = disposable
        }

        override fun onNext(aLong: Long) {
            LogUtils.showLog(TAG, "updateConfig,on Next")
            try {
                // Catching here keeps a failed query from escaping onNext, so the interval goes on
                // to the next tick.
                queryConfig()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun onError(throwable: Throwable) {
            LogUtils.showLog(TAG, "updateConfig,fail. error = $throwable")
        }
    }

    fun registerForBroadcasts(context: Context) {
        LogUtils.showLog(TAG, "registerForBroadcasts")

        val iFilter = IntentFilter()
        iFilter.addAction("bestv.ott.action.logined")
        uiutils.registerReceiver(context, loginReceiver, iFilter, null);

    }

    private fun checkUpdatePeriod() {
        val newPeriod = loadUpdatePeriod()
        LogUtils.showLog(TAG, "checkUpdatePeriod,newPeriod=$newPeriod")
        if (newPeriod != updatePeriod) {
            if (newPeriod != 0) {
                updatePeriod = newPeriod
                // The new period is also the initial delay; for example, a change to 15 gives the
                // first query after 15 minutes and then one every 15 minutes.
                scheduleUpdate(newPeriod, newPeriod)
            }
        }
    }
    private fun queryConfig() {
        LogUtils.showLog(TAG, "queryConfig")
        // nothing to query while the config switch is off
        if (!ConfigManager.getInstance().getConfig().getConfigSwitch()) return
        // request for last version
        OttDataManager.getModuleVersion("OTT_TERMINAL", configVersion ?: "")
                .subscribe({ result: BesTVResult ->
                    LogUtils.showLog(TAG, "queryConfig,success!!")
                    // Only successful results are read, and their resultObj is cast to
                    // ConfigResult.
                    if (result.isSuccessed) {
                        onReceiveConfigResult(result.resultObj as ConfigResult)
                    }
                }, { throwable ->
                    LogUtils.showLog(TAG, "queryConfig,fail!!")
                    throwable.printStackTrace()
                })
    }

    @HbydModuleUpdateAnnotation
    private fun onReceiveConfigResult(result: ConfigResult?) {
        LogUtils.showLog(TAG, "onReceiveConfigResult")
        if (result == null || result.Configurations == null) {
            return
        }
        // The version is recorded even when Configurations is empty, so the next request sends it;
        // only a non-empty list is saved.
        configVersion = result!!.VersionNo
        if (!result!!.Configurations!!.isEmpty()) {
            disposeConfigResult(result)
        }
    }


    fun disposeConfigResult(result: ConfigResult) {
        LogUtils.showLog(TAG, "disposeConfigResult")
        // hand the new configuration to the config manager
        ConfigManager.getInstance().saveConfig(result)
        MarketDataCache.INSTANCE.tryUpdateMarketRules()
    }

    fun loadUpdatePeriod(): Int {
        var updatePeriod = DEFAULT_PERIOD
        try {
            val v = ConfigManager.getInstance().getLocalConfigValue("TM_CONFIG_UPDATE_PERIOD")
            // Example: "15" gives 15, while "0" or "-3" falls back to 5. "abc" throws
            // NumberFormatException, which is caught below and also gives 5.
            updatePeriod = if (v == null) DEFAULT_PERIOD else Integer.parseInt(v)
            LogUtils.showLog(TAG, "loadUpdatePeriod, updatePeriod=$updatePeriod")
            if (updatePeriod <= 0 || updatePeriod > Integer.MAX_VALUE) {
                updatePeriod = DEFAULT_PERIOD
            }
        } catch (e: Exception) {
            e.printStackTrace()
            updatePeriod = DEFAULT_PERIOD
        }

        return updatePeriod
    }
}
