/*
 * Reads upgrade information from content providers. queryUpgradeState checks the OS upgrade
 * provider and, if asked, the beans provider, and folds each row's mode and status into one state
 * code. detectVersion picks a source by method number and fills a BesTVResult with the provider's
 * result codes and an UpgradeResult with the row's upgrade details. detectOsVersion and
 * detectInsideVersion fix the method to 1 and 3. Each cursor obtained is closed in a finally
 * block.
 */
package app.upgrade3;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import app.provider.IndexedCursorSource;
import com.therouter.TheRouter;
import app.settings.UpgradeErrorMessages;

public class UpgradeProxy {

    /**
     * Shared instance, created by the first getInstance call.
     */
    public static UpgradeProxy instance;

    public static UpgradeProxy getInstance() {
        if (instance == null) {
            instance = new UpgradeProxy();
        }
        return instance;
    }

    /**
     * Returns 10 when no pending manual upgrade is found, 11 for the OS provider, or 12 for the
     * beans provider. A row counts when UpgradeStatus is non-zero and UpgradeMode is 1. A column
     * that fails the StringUtils.isNotNull check leaves its value at 0.
     */
    public int queryUpgradeState(Context context, boolean hasBeans) {
        int upgradeMode = 0;
        int upgradeStatus = 0;
        int state = 10;
        Cursor cursor = null;
        try {
            String queryOsString = "content://com.lanvezo.ott.upgradeprovider/queryOsVersion";
            Uri uri = Uri.parse(queryOsString);
            cursor = context.getContentResolver().query(uri, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();

                String temp = DBUtils.getString(cursor, "UpgradeMode");
                LogUtils.debug("UpgradeProxy", "queryOsVersion , upgradeMode is " + temp, new Object[0]);
                if (StringUtils.isNotNull(temp)) {
                    upgradeMode = StringUtils.stringToInt(temp);
                }

                temp = DBUtils.getString(cursor, "UpgradeStatus");
                LogUtils.debug("UpgradeProxy", "queryOsVersion , upgradeStatus is " + temp, new Object[0]);
                if (StringUtils.isNotNull(temp)) {
                    upgradeStatus = StringUtils.stringToInt(temp);
                }

            }

            // For example, mode 1 with status 2 gives 11, while mode 1 with status 0, or mode 2
            // with any status, falls through.
            if ((upgradeStatus != 0) && (1 == upgradeMode)) {
                state = 11;
                // an unfinished manual OS upgrade is reported without checking beans
                return state;
            }
        } catch (Throwable e) {
            // Any failure, including a failed query or parse, is logged and treated as no OS
            // upgrade, so state stays 10 and the beans check still runs.
            e.printStackTrace();
        } finally {
            // This also runs when the early return fires, so the OS cursor is closed on every
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Without beans, the OS result is final.
        if (!hasBeans) {
            return state;
        }

        try {
            String queryBeans = "content://com.lanvezo.ott.qcxj.beansupgrade.provider/queryNormalVersion";
            Uri uri = Uri.parse(queryBeans);
            cursor = context.getContentResolver().query(uri, null, null, null, null);

            // The reset keeps values from the OS row out of the beans decision; otherwise an OS
            // mode of 1 plus a beans status alone could yield 12.
            upgradeMode = 0;
            upgradeStatus = 0;
            if (cursor != null) {
                cursor.moveToFirst();

                String temp = DBUtils.getString(cursor, "UpgradeMode");
                LogUtils.debug("UpgradeProxy", "queryOsVersion of beans" +
                        " , upgradeMode is " + temp, new Object[0]);
                if (StringUtils.isNotNull(temp)) {
                    upgradeMode = StringUtils.stringToInt(temp);
                }

                temp = DBUtils.getString(cursor, "UpgradeStatus");
                LogUtils.debug("UpgradeProxy", "queryOsVersion of beans" +
                        " , upgradeStatus is " + temp, new Object[0]);
                if (StringUtils.isNotNull(temp)) {
                    upgradeStatus = StringUtils.stringToInt(temp);
                }
            }

            // For example, beans mode 1 with status 1 gives 12 even if the OS row held mode 2 and
            // status 4.
            if ((upgradeStatus != 0) && (1 == upgradeMode)) {
                state = 12;
            }
        } catch (Throwable e) {
            // A failure here keeps the state from the OS step, which is always 10 at this point.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return state;
    }

    public BesTVResult detectInsideVersion(Context context) {
        return detectVersion(context, 3);
    }

    public BesTVResult detectOsVersion(Context context) {
        return detectVersion(context, 1);
    }

    /**
     * Method 2 reads the beans provider, 3 asks the router-supplied IndexedCursorSource for cursor
     * 3, and any other value reads the OS detect provider. The preset result code and message stay
     * only when no cursor is obtained, because a row overwrites them.
     */
    public final BesTVResult detectVersion(Context context, int method) {
        Cursor cursor = null;
        BesTVResult resultObj = new BesTVResult();
        UpgradeResult mResultObj = new UpgradeResult();
        // Preset to -1 so that a row without a usable UpgradeMode, or no row at all, can be told
        // apart from mode 0.
        mResultObj.setUpgradeMode(-1);

        // These queries run outside the try, so an exception from the resolver reaches the caller;
        // only reading the row is caught.
        if (2 == method) {
            resultObj.setResultCode(120000);
            resultObj.setResultMsg(UpgradeErrorMessages.getUpgradeErrorMessage(120000));
            String queryBeans = "content://com.lanvezo.ott.qcxj.beansupgrade.provider/queryNormalVersion";
            Uri uri = Uri.parse(queryBeans);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } else if (3 == method) {
            resultObj.setResultCode(120000);
            resultObj.setResultMsg(UpgradeErrorMessages.getUpgradeErrorMessage(120000));
            IndexedCursorSource source = TheRouter.get(IndexedCursorSource.class);
            // If the router has no IndexedCursorSource, cursor stays null and the preset 120000
            // code is returned.
            if (source != null) {
                cursor = source.cursorAt(3);
            }
        } else {
            resultObj.setResultCode(20100);
            resultObj.setResultMsg(UpgradeErrorMessages.getUpgradeErrorMessage(20100));
            String detectOsString = "content://com.lanvezo.ott.upgradeprovider/detectOsVersion";
            Uri uri = Uri.parse(detectOsString);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        }

        try {
            if (cursor != null) {
                cursor.moveToFirst();

                String temp;
                resultObj.setRetCode(DBUtils.getStringToInt(cursor, "RetCode"));
                resultObj.setResultCode(DBUtils.getStringToInt(cursor, "ResultCode"));
                resultObj.setResultMsg(DBUtils.getString(cursor, "ResultMsg"));

                temp = DBUtils.getString(cursor, "UpgradeMode");
                if (StringUtils.isNotNull(temp)) {
                    mResultObj.setUpgradeMode(StringUtils.stringToInt(temp));
                }

                mResultObj.setInitUpgraded(DBUtils.getStringToBoolean(cursor, "InitUpgraded"));
                mResultObj.setUpgradeStatus(DBUtils.getStringToInt(cursor, "UpgradeStatus"));
                mResultObj.setSoftName(DBUtils.getString(cursor, "UpgadeSoftName"));
                mResultObj.setSoftSize(DBUtils.getStringToInt(cursor, "UpgadeSoftSize"));
                mResultObj.setSoftCode(DBUtils.getString(cursor, "UpgradeSoftCode"));
                mResultObj.setLastedVersion(DBUtils.getString(cursor, "UpgradeLastedVersion"));
                mResultObj.setLocalTempFile(DBUtils.getString(cursor, "UpgradeLocalTempFile"));
                mResultObj.setLocalFile(DBUtils.getString(cursor, "UpgradeLocalFile"));
                mResultObj.setDesc(DBUtils.getString(cursor, "UpgradeDesc"));
                mResultObj.setLocalDescFile(DBUtils.getString(cursor, "UpgradeLocalDescFile"));
                mResultObj.setDescFileType(DBUtils.getStringToInt(cursor, "UpgradeDescFileType"));
                // Only methods 2 and 3 read an extra version column; other methods leave both of
                // those fields null.
                if (2 == method) {
                    mResultObj.setBeansLastedVersion(DBUtils.getString(cursor, "BeansLastedVersion"));
                } else if (3 == method) {
                    mResultObj.setInsideLastedVersion(DBUtils.getString(cursor, "InsideLastedVersion"));
                }
                LogUtils.debug("UpgradeProxy", mResultObj);

                LogUtils.debug("UpgradeProxy",
                        "detectVersion , upgradeMode is " + temp + ", "
                                + mResultObj.getUpgradeMode() + ", upgradeStatus is "
                                + mResultObj.getUpgradeStatus() + ", initUpgraded is "
                                + mResultObj.isInitUpgraded(), new Object[0]);
            }
        } catch (Throwable e) {
            // A read failure keeps whatever fields were set before it, and the partly filled
            // result is still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The UpgradeResult is attached whenever this method returns, so callers get a result
        // object even when nothing was read.
        resultObj.setResultObj(mResultObj);
        return resultObj;
    }
}
