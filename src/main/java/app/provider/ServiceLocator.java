/*
 * Provides process-wide access to the app's services through one shared locator, whose getters
 * each fill a field from another class's getInstance on the first call. The activity tracker,
 * player and stats getters also run a setup step on creation, init with the GlobalContext Context
 * or load, so callers get a prepared object. The authen, config and data services are returned
 * without init being called here.
 */
package app.provider;

import app.config.ConfigManager;
import app.lifecycle.ActivityLifecycleDelegate;
import app.loader.LoaderProxy;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.utils.GlobalContext;
import evnorio.QosLogger;

/**
 * Lazily creates each service on first request and caches it in a field. Later calls return
 * the cached object.
 */
public class ServiceLocator {

    /**
     * Public and non-final, so code can read or replace it directly; getInstance creates a locator
     * only while it is null.
     */
    public static ServiceLocator instance;

    private AuthenService authenService = null;
    private ConfigService configService = null;
    private DataService dataService = null;
    private PlayerService playerService = null;
    private ActivityTracker activityTracker = null;
    private StatsService statsService = null;

    public static ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    public AuthenService getAuthenService() {
        if (authenService == null) {
            authenService = AuthenProxy.getInstance();
        }
        return authenService;
    }

    public ConfigService getConfigService() {
        if (configService == null) {
            configService = ConfigManager.getInstance();
        }
        return configService;
    }

    public DataService getDataService() {
        if (dataService == null) {
            dataService = DataProxy.getInstance();
        }
        return dataService;
    }


    public ActivityTracker getActivityTracker() {
        if (activityTracker == null) {
            activityTracker = ActivityLifecycleDelegate.getInstance();
            // Runs only when the tracker is first obtained; if init throws, the field is already
            // assigned, so later calls return the tracker without retrying init.
            activityTracker.init(GlobalContext.getInstance().getContext());
        }

        return activityTracker;
    }

    public PlayerService getPlayerService() {
        if (playerService == null) {
            playerService = LoaderProxy.getInstance();
            // Same pattern as the tracker: init runs once on first creation with the GlobalContext
            // Context, and later calls reuse the player without re-initializing.
            playerService.init(GlobalContext.getInstance().getContext());
        }
        return playerService;
    }

    public StatsService getStatsService() {
        if (statsService == null) {
            statsService = QosLogger.getInstance();
            // load is the stats service's setup step and runs only on first creation.
            statsService.load();
        }
        return statsService;
    }
}
