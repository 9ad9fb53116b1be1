/*
 * Starts the data daemon service through a lazily created singleton, looking up its context from
 * GlobalContext on each call. startDataService builds an explicit intent for DataDaemonService,
 * passes it to uiutils.startInternalService and logs the request. Any failure is only printed and
 * never reaches the caller.
 */
package data.sync;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.service.DataDaemonService;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

public class DataSyncStarter {
    public static DataSyncStarter instance = null;

    public static DataSyncStarter getInstance() {
        if (instance == null) {
            instance = new DataSyncStarter();
        }

        return instance;
    }

    public void startDataService() {
        try {
            Intent intentDS = new Intent();
            intentDS.setClass(this.getContext(), DataDaemonService.class);
            uiutils.startInternalService(this.getContext(), intentDS);
            LogUtils.showLog("DataCenterOttContext", "doAfterLogined-->CloudProxy.INSTANCE.startDataSyncTask()", new Object[0]);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public Context getContext() {
        return GlobalContext.getInstance().getContext();
    }
}
