/*
 * Exposes the result of an upgrade-version query as a single-row Android cursor whose values are
 * all read as strings. The constructor runs the query at once through initData, which stores the
 * returned UpgradeInfo, may start an asynchronous download through handleQueryUpgradeResult, and
 * then copies the return codes in saveResult. After that, getString maps each column name to a
 * stored field, to the Upgrade object inside the UpgradeInfo, or to a shared preference that is
 * read on every call.
 */
package app.provider2;

import android.content.Context;
import android.database.AbstractCursor;

import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.LogUtils;

import app.upgrade2.UpgradeContext;
import download.InsideUpgradeManager;
import download.SharedUpgradeData;
import download.UpgradeInfo;

/**
 * 升级信息
 */
public class UpgradeCursor extends AbstractCursor {
    public Context context;


    /**
     * The column order fixes the index that getString and isNull use. getString matches these
     * exact spellings without regard to case, so renaming an entry here without changing its
     * branch makes that column return null.
     */
    public String[] columnNames = {
            "RetCode",
            "ResultCode",
            "ResultMsg",
            "UpgradeMode",
            "InsideLastedVersion",
            "InitUpgraded",
            "UpgradeStatus",
            "UpgadeSoftName",
            "UpgadeSoftSize",
            "UpgradeSoftCode",
            "UpgradeLastedVersion",
            "UpgradeLocalTempFile",
            "UpgradeLocalFile",
            "UpgradeDesc",
            "UpgradeLocalDescFile",
            "UpgradeDescFileType"
    };

    /**
     * These defaults remain when initData's query throws before saveResult runs, and getString
     * then reports RetCode and ResultCode as "-1".
     */
    public int retCode = -1;
    public int resultCode = -1;
    public String resultMsg = "";

    public String upgradeMode = "";
    public UpgradeInfo upgradeResult = new UpgradeInfo();

    /**
     * This is a per-instance flag: once it is set, this cursor starts no further download, and
     * only status 5 clears it.
     */
    public boolean downloading = false;

    /**
     * 初始化信息
     */
    public UpgradeCursor(Context context, int type) {
        // The context is set before initData because both the download it may start and the
        // InitUpgraded preference use it.
        this.context = context;
        this.initData(type);
    }

    public final void handleQueryUpgradeResult() {
        LogUtils.debug("UpgradeCursor", "handleQueryUpgradeResult upgradeStatus = "
                                   + upgradeResult.status
                                   + ", mDownLoading = "
                                   + downloading, new Object[0]);
        // Statuses 0, 8 and 2 return without touching the flag, and 5 only clears it. Any other
        // value starts a download unless one is already flagged; for example, status 3 with
        // downloading false sets the flag and calls downloadUpgradeAsync.
        int i = upgradeResult.status;
        if (0 == i) {
            return;
        }
        if (8 == i) {
            return;
        }
        if (2 == i) {
            LogUtils.debug("UpgradeCursor", "handleQueryUpgradeResult downloading return;", new Object[0]);
            return;
        }
        if (5 == i) {
            // 重置下载标志
            downloading = false;
            return;
        }
        // 其他状态且未在下载时，开始异步下载升级文件
        if (!downloading) {
            LogUtils.debug("UpgradeCursor", "handleQueryUpgradeResult call asyncDownLoadUpgradeFile", new Object[0]);
            Upgrade upgrade = upgradeResult.upgrade;
            downloading = true;
            // Passes the stored apkPath, the Upgrade object and 1000*30, that is 30000, as the
            // last argument.
            InsideUpgradeManager.getInstance().downloadUpgradeAsync(context, upgradeResult.apkPath, upgrade, 1000*30);
        }
    }

    @Override
    public int getCount() {
        // The count is always one row, so moveToFirst succeeds and every read returns this
        // cursor's single set of fields.
        return 1;
    }

    @Override
    public String[] getColumnNames() {
        return columnNames;
    }

    @Override
    public double getDouble(int column) {
        return 0;
    }

    @Override
    public float getFloat(int column) {
        return 0;
    }

    @Override
    public int getInt(int column) {
        // Returns 0 for every column, as the other numeric getters do, so RetCode and
        // UpgradeStatus are available only as decimal strings from getString.
        return 0;
    }

    @Override
    public long getLong(int column) {
        return 0;
    }

    @Override
    public short getShort(int column) {
        return 0;
    }

    @Override
    public String getString(int column) {
        // The result is reassigned only after a branch's expression completes. Any exception, such
        // as an out-of-range index in getColumnName or a failing getter, therefore returns the
        // empty string, not null.
        String result = "";
        try {
            String colName = getColumnName(column);
            if (colName.equalsIgnoreCase("UpgradeMode")) {
                result = upgradeMode;
            } else if (colName.equalsIgnoreCase("InsideLastedVersion")) {
                result = upgradeResult.upgrade.getInsideVersion();
            } else if (colName.equalsIgnoreCase("ResultMsg")) {
                result = this.resultMsg;
            } else if (colName.equalsIgnoreCase("RetCode")) {
                result = this.retCode + "";
            } else if (colName.equalsIgnoreCase("ResultCode")) {
                result = this.resultCode + "";
            } else if (colName.equalsIgnoreCase("InitUpgraded")) {
                // Read from shared preferences on every call, with "0" passed as the fallback for
                // the upgrade_init key.
                result = SharedUpgradeData.getPref(context, "upgrade_init", "0");
            } else if (colName.equalsIgnoreCase("UpgradeStatus")) {
                result = upgradeResult.status + "";
            } else if (colName.equalsIgnoreCase("UpgadeSoftName")) {
                result = upgradeResult.upgrade.getSoftName();
            } else if (colName.equalsIgnoreCase("UpgadeSoftSize")) {
                result = upgradeResult.upgrade.getSoftSize() + "";
            } else if (colName.equalsIgnoreCase("UpgradeSoftCode")) {
                result = upgradeResult.upgrade.getSoftCode();
            } else if (colName.equalsIgnoreCase("UpgradeLastedVersion")) {
                result = upgradeResult.upgrade.getLastedVersion();
            } else if (colName.equalsIgnoreCase("UpgradeLocalTempFile")) {
                result = upgradeResult.tempPath;
            } else if (colName.equalsIgnoreCase("UpgradeLocalFile")) {
                result = upgradeResult.apkPath;
            } else if (colName.equalsIgnoreCase("UpgradeDesc")) {
                result = upgradeResult.upgrade.getDesc();
            } else if (colName.equalsIgnoreCase("UpgradeLocalDescFile")) {
                result = "";
            } else if (colName.equalsIgnoreCase("UpgradeDescFileType")) {
                result = upgradeResult.upgrade.getDescFileType()+"";
            } else {
                // An unmatched column name yields null, which isNull reports as true.
                result = null;
            }
            return result;
        } catch (Throwable e) {
            LogUtils.error("UpgradeCursor", "BeansUpgradeCursor --- getString error !", new Object[0]);
            return result;
        }

    }

    @Override
    public boolean isNull(int column) {
        return getString(column) == null;
    }

    /**
     * 初始化数据
     */
    public final void initData(int type) {
        try {

            // Anything thrown from here on, including a failing query, is caught below and leaves
            // the field defaults in place.
            String upgradeAddr = UpgradeContext.getInstance().getUserProfile().getUpgradeSrvAddress();

            LogUtils.debug("UpgradeCursor", "initData upgradeAddr = " + upgradeAddr + ", queryMode = " + type + ", upgradeMode = 0", new Object[0]);

            int upgradeMode = 0;

            BesTVResult result = InsideUpgradeManager.getInstance().queryUpgradeVersion(upgradeAddr, upgradeMode, 1000*10);
            if (result.isSuccessed()) {
                UpgradeInfo upgradeInfo = (UpgradeInfo) result.getResultObj();
                // The mode is kept as a decimal string for the UpgradeMode column; for example,
                // mode 1 becomes "1".
                this.upgradeMode = upgradeInfo.mode + "";
                this.upgradeResult = upgradeInfo;
                // 处理返回的升级信息
                handleQueryUpgradeResult();

            }

            // This runs for failed results too, so RetCode, ResultCode and ResultMsg describe the
            // failure when isSuccessed is false.
            saveResult(result);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存结果
     */
    public void saveResult(BesTVResult result) {
        if (result != null) {
            this.retCode = result.getRetCode();
            this.resultCode = result.getResultCode();
            this.resultMsg = result.getResultMsg();
        }
    }
}
