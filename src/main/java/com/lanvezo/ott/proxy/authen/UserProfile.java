/*
 * Holds a user's authentication profile and service endpoint addresses loaded from a database
 * cursor, and exposes them to page JavaScript through @JavascriptInterface methods. init copies
 * each column into a field and then passes the object to UserProfileExtendKt.initMemberInfo, so
 * most getters return null until init has run. getSvrTime combines a stored server-time snapshot
 * with the device's monotonic clock to estimate the current server time. getUserID routes its read
 * through UserProfileAspectj using an AspectJ closure, and getOperAuthInfo returns a
 * platform-derived value instead of the stored one on one OEM branch.
 */
package com.lanvezo.ott.proxy.authen;

import android.database.Cursor;
import android.os.SystemClock;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.lanvezo.ott.annotation.AnnoUserProfileGetOperAuthInfo;
import com.lanvezo.ott.annotation.AnnoUserProfileGetUserID;
import com.lanvezo.ott.aspect.UserProfileAspectj;
import com.lanvezo.ott.manager.authen.pojo.MemberInfo;
import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.STBConfigUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

@Keep
public class UserProfile {
    /**
     * Tolerance of 60,000 ms (one minute): while the device wall clock is within this distance of
     * the server-derived estimate, getSvrTime returns the wall clock instead.
     */
    private static final long DEFAULT_TIME_DIFF = 60 * 1000;
    private static final String TAG = "UserProfile";

    /**
     * Static join point describing the execution of getUserID; getUserID passes it to
     * Factory.makeJP on every call so that the aspect receives the method signature.
     */
    public static final JoinPoint.StaticPart getUserIDJoinPoint;

    static {
        // Built once when the class loads, so the join point is ready before any getUserID call.
        Factory factory = new Factory("UserProfile.java", UserProfile.class);
        getUserIDJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserID", "com.lanvezo.ott.proxy.authen.UserProfile", "", "", "", "java.lang.String"), 181);
    }

    private String UserID;
    private String DeviceGroup;
    private String UserGroup;
    private String UserGroup2;
    private String UserToken;
    private String ServerAuth;
    private String AAASrvAddress;
    private String AAASrvAddress2;
    private String AAAConfigAddress;
    private String EpgSrvAddress;
    private String EpgSrvAddress2;
    private String PlaySrvAddress;
    private String PlaySrvAddress2;
    private String UpgradeSrvAddress;
    private String UpgradeSrvAddress2;
    private String IMGSrvAddress;
    private String IMGSrvAddress2;
    private String ServiceAddress;
    private String DRMSrvAddress;
    private String DRMSrvAddress2;
    private Integer ForcedUpgrade;
    private String DTAlogAdress;
    private String DTAlogAdress2;
    private String DefaultLauncherAction;
    private String DefaultLauncherParam;
    private String LogAddress;
    private String LogAddress2;
    private String SmallThirdAddress;
    private String SmallThirdAddress2;
    private String OperAAASrvAddress;
    private String OperAAASrvAddress2;
    private String OperAAASrvAddress3;
    private String ModuleAddress;
    private String ModuleAddress2;
    private String MsgSrvAddress;
    private String MsgSrvAddress2;
    private String OperToken;
    private Integer BindStatus;
    private Integer BindTimeout;
    private String PayAgentAddress;
    private String PayAgentAddress2;
    private String MarketAddress;
    private String MarketAddress2;
    private String OperAuthInfo;
    private String AAASrvAddress3;

    /**
     * CurrentTime and ElapsedTime are kept as strings and parsed only in getSvrTime, which treats
     * them as a millisecond server timestamp and the elapsedRealtime value paired with it.
     */
    private String CurrentTime;
    private String ElapsedTime;
    /**
     * These three fields are public, so other code can overwrite them directly without going
     * through init.
     */
    public String cellPhone;
    public String MemberContent;
    public String UserCenterSrvAddress;
    /**
     * An explicit null here is the same as the default; init replaces all three fields when it
     * reaches them.
     */
    private String SearchSrvAddress = null;
    private String SearchSrvAddress2 = null;
    private String DeviceInfo = null;

    /**
     * Passed to UserProfileExtendKt.initMemberInfo together with the rest of this object at the
     * end of init.
     */
    public ArrayList<MemberInfo> MemberInfoList = new ArrayList<>();
    public HashMap<String, Date> privilegesMap = new HashMap<>();

    /**
     * Returns an estimate of server time, otherwise the wall clock. Example:
     * CurrentTime=1,000,000, ElapsedTime=5,000 and elapsedRealtime=65,000 give an estimate of
     * 1,060,000. With a wall clock of 1,090,000 the difference is 30,000, within the limit, so
     * 1,090,000 is returned. With a wall clock of 1,200,000 the difference is 140,000, so
     * 1,060,000 is returned.
     */
    public long getSvrTime() {
        long currTime = System.currentTimeMillis();
        try {
            // elapsedRealtime is monotonic and ignores wall-clock changes, so subtracting the
            // stored snapshot gives the true time passed since the server time was recorded. A
            // null or non-numeric string throws here and skips to the catch.
            long currTime2 = Long.parseLong(CurrentTime)
                    + SystemClock.elapsedRealtime()
                    - Long.parseLong(ElapsedTime);
            // A second wall-clock reading, taken after the parsing, is the one compared against
            // the estimate.
            long currTime3 = System.currentTimeMillis();

            // the local clock is used while it stays close to the server-derived time
            if (Math.abs(currTime3 - currTime2) <= DEFAULT_TIME_DIFF) {
                currTime2 = currTime3;
            }
            // currTime is replaced only after both parses succeed; on any exception the method
            // returns the wall clock read on entry.
            currTime = currTime2;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currTime;
    }

    /**
     * The cursor is read exactly as it is positioned, because init never moves it. Column names
     * match the field names except AAAConfigAddress, which comes from ConfigCenterSrvAddress, and
     * cellPhone, which comes from Cellphone. Any Throwable is caught and printed. Fields assigned
     * before the failure keep their new values, later fields keep their old ones, and
     * initMemberInfo is skipped.
     */
    public void init(Cursor cursor) {
        try {
            UserID = DBUtils.getString(cursor, "UserID");
            DeviceGroup = DBUtils.getString(cursor, "DeviceGroup");
            UserGroup = DBUtils.getString(cursor, "UserGroup");
            UserGroup2 = DBUtils.getString(cursor, "UserGroup2");
            UserToken = DBUtils.getString(cursor, "UserToken");
            ServerAuth = DBUtils.getString(cursor, "ServerAuth");
            AAASrvAddress = DBUtils.getString(cursor, "AAASrvAddress");
            AAASrvAddress2 = DBUtils.getString(cursor, "AAASrvAddress2");
            AAASrvAddress3 = DBUtils.getString(cursor, "AAASrvAddress3");
            AAAConfigAddress = DBUtils.getString(cursor, "ConfigCenterSrvAddress");
            EpgSrvAddress = DBUtils.getString(cursor, "EpgSrvAddress");
            EpgSrvAddress2 = DBUtils.getString(cursor, "EpgSrvAddress2");
            PlaySrvAddress = DBUtils.getString(cursor, "PlaySrvAddress");
            PlaySrvAddress2 = DBUtils.getString(cursor, "PlaySrvAddress2");
            UpgradeSrvAddress = DBUtils.getString(cursor, "UpgradeSrvAddress");
            UpgradeSrvAddress2 = DBUtils.getString(cursor, "UpgradeSrvAddress2");
            IMGSrvAddress = DBUtils.getString(cursor, "IMGSrvAddress");
            IMGSrvAddress2 = DBUtils.getString(cursor, "IMGSrvAddress2");
            ServiceAddress = DBUtils.getString(cursor, "ServiceAddress");
            DRMSrvAddress = DBUtils.getString(cursor, "DRMSrvAddress");
            DRMSrvAddress2 = DBUtils.getString(cursor, "DRMSrvAddress2");
            DTAlogAdress = DBUtils.getString(cursor, "DTAlogAdress");
            DTAlogAdress2 = DBUtils.getString(cursor, "DTAlogAdress2");
            // ForcedUpgrade, BindStatus and BindTimeout are converted to Integer through
            // getStringToInt. The other columns stay strings.
            ForcedUpgrade = DBUtils.getStringToInt(cursor, "ForcedUpgrade");
            LogAddress = DBUtils.getString(cursor, "LogAddress");
            LogAddress2 = DBUtils.getString(cursor, "LogAddress2");
            SmallThirdAddress = DBUtils.getString(cursor, "SmallThirdAddress");
            SmallThirdAddress2 = DBUtils.getString(cursor, "SmallThirdAddress2");
            OperAAASrvAddress = DBUtils.getString(cursor, "OperAAASrvAddress");
            OperAAASrvAddress2 = DBUtils.getString(cursor, "OperAAASrvAddress2");
            OperAAASrvAddress3 = DBUtils.getString(cursor, "OperAAASrvAddress3");
            ModuleAddress = DBUtils.getString(cursor, "ModuleAddress");
            ModuleAddress2 = DBUtils.getString(cursor, "ModuleAddress2");
            MsgSrvAddress = DBUtils.getString(cursor, "MsgSrvAddress");
            MsgSrvAddress2 = DBUtils.getString(cursor, "MsgSrvAddress2");

            OperToken = DBUtils.getString(cursor, "OperToken");
            BindStatus = DBUtils.getStringToInt(cursor, "BindStatus");
            BindTimeout = DBUtils.getStringToInt(cursor, "BindTimeout");
            PayAgentAddress = DBUtils.getString(cursor, "PayAgentAddress");
            PayAgentAddress2 = DBUtils.getString(cursor, "PayAgentAddress2");
            MarketAddress = DBUtils.getString(cursor, "MarketAddress");
            MarketAddress2 = DBUtils.getString(cursor, "MarketAddress2");
            DefaultLauncherAction = DBUtils.getString(cursor, "DefaultLauncherAction");
            DefaultLauncherParam = DBUtils.getString(cursor, "DefaultLauncherParam");
            OperAuthInfo = DBUtils.getString(cursor, "OperAuthInfo");

            CurrentTime = DBUtils.getString(cursor, "CurrentTime");
            ElapsedTime = DBUtils.getString(cursor, "ElapsedTime");
            cellPhone = DBUtils.getString(cursor, "Cellphone");
            MemberContent = DBUtils.getString(cursor, "MemberContent");
            UserCenterSrvAddress = DBUtils.getString(cursor, "UserCenterSrvAddress");

            SearchSrvAddress = DBUtils.getString(cursor, "SearchSrvAddress");
            SearchSrvAddress2 = DBUtils.getString(cursor, "SearchSrvAddress2");

            DeviceInfo = DBUtils.getString(cursor, "DeviceInfo");

            // Runs last so that it sees every field loaded above, including MemberContent.
            UserProfileExtendKt.initMemberInfo(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setDeviceGroup(String deviceGroup) {
        this.DeviceGroup = deviceGroup;
    }

    @JavascriptInterface
    public String getDeviceGroup() {
        return this.DeviceGroup;
    }

    @JavascriptInterface
    @AnnoUserProfileGetUserID
    public String getUserID() {
        // The closure carries this object and a join point built with this as both the this and
        // target objects. Its run method reads UserID only if the aspect invokes it.
        return (String) UserProfileAspectj.getInstance().getUserId(new AroundClosure(new Object[]{this, Factory.makeJP(getUserIDJoinPoint, this, this)}) {
            @Override
            public Object run(Object[] args) {
                return UserID;
            }
        }.linkClosureAndJoinPoint(69648));
    }

    @JavascriptInterface
    public String getUserGroup() {
        return UserGroup;
    }

    @JavascriptInterface
    public String getUserGroup2() {
        return UserGroup2;
    }

    @JavascriptInterface
    public String getUserToken() {
        return UserToken;
    }

    @JavascriptInterface
    public String getServerAuth() {
        return ServerAuth;
    }

    @JavascriptInterface
    public String getAAASrvAddress() {
        return AAASrvAddress;
    }

    @JavascriptInterface
    public String getAAASrvAddress2() {
        return AAASrvAddress2;
    }

    @JavascriptInterface
    public String getEpgSrvAddress() {
        return EpgSrvAddress;
    }

    @JavascriptInterface
    public String getEpgSrvAddress2() {
        return EpgSrvAddress2;
    }

    @JavascriptInterface
    public String getPlaySrvAddress() {
        return PlaySrvAddress;
    }

    @JavascriptInterface
    public String getPlaySrvAddress2() {
        return PlaySrvAddress2;
    }

    @JavascriptInterface
    public String getUpgradeSrvAddress() {
        return UpgradeSrvAddress;
    }

    @JavascriptInterface
    public String getUpgradeSrvAddress2() {
        return UpgradeSrvAddress2;
    }

    @JavascriptInterface
    public String getIMGSrvAddress() {
        return IMGSrvAddress;
    }

    @JavascriptInterface
    public String getIMGSrvAddress2() {
        return IMGSrvAddress2;
    }

    @JavascriptInterface
    public String getServiceAddress() {
        return ServiceAddress;
    }

    @JavascriptInterface
    public String getDRMSrvAddress() {
        return DRMSrvAddress;
    }

    @JavascriptInterface
    public String getDRMSrvAddress2() {
        return DRMSrvAddress2;
    }

    @JavascriptInterface
    public String getDTAlogAdress() {
        return DTAlogAdress;
    }

    @JavascriptInterface
    public String getDTAlogAdress2() {
        return DTAlogAdress2;
    }

    @JavascriptInterface
    public Integer getForcedUpgrade() {
        return ForcedUpgrade;
    }

    @JavascriptInterface
    public String getLogAddress() {
        return LogAddress;
    }

    @JavascriptInterface
    public String getLogAddress2() {
        return LogAddress2;
    }

    @JavascriptInterface
    public String getSmallThirdAddress() {
        return SmallThirdAddress;
    }

    @JavascriptInterface
    public String getSmallThirdAddress2() {
        return SmallThirdAddress2;
    }

    @JavascriptInterface
    public String getOperAAASrvAddress() {
        return OperAAASrvAddress;
    }

    @JavascriptInterface
    public String getOperAAASrvAddress2() {
        return OperAAASrvAddress2;
    }

    public String getAAAConfigAddress() {
        return AAAConfigAddress;
    }

    @JavascriptInterface
    public String getModuleAddress() {
        return ModuleAddress;
    }

    @JavascriptInterface
    public String getModuleAddress2() {
        return ModuleAddress2;
    }

    @JavascriptInterface
    public String getMsgSrvAddress() {
        return MsgSrvAddress;
    }

    @JavascriptInterface
    public String getMsgSrvAddress2() {
        return MsgSrvAddress2;
    }

    @JavascriptInterface
    public String getSearchSrvAddress() {
        return this.SearchSrvAddress;
    }

    @JavascriptInterface
    public String getSearchSrvAddress2() {
        return this.SearchSrvAddress2;
    }

    @JavascriptInterface
    public String getOperToken() {
        return OperToken;
    }

    @JavascriptInterface
    public Integer getBindTimeout() {
        return BindTimeout;
    }

    @JavascriptInterface
    public boolean isNeedBindUser() {
        return 1 == BindStatus;
    }

    @JavascriptInterface
    public String getPayAgentAddress() {
        return PayAgentAddress;
    }

    @JavascriptInterface
    public String getPayAgentAddress2() {
        return PayAgentAddress2;
    }

    @JavascriptInterface
    public String getUserCenterSrvAddress() {
        return UserCenterSrvAddress;
    }

    @JavascriptInterface
    public String getMarketAddress() {
        return MarketAddress;
    }

    @JavascriptInterface
    public String getMarketAddress2() {
        return MarketAddress2;
    }

    @JavascriptInterface
    public String getDefaultLauncherAction() {
        return DefaultLauncherAction;
    }

    @JavascriptInterface
    public String getDefaultLauncherParam() {
        return DefaultLauncherParam;
    }

    @JavascriptInterface
    public String getAAASrvAddress3() {
        return AAASrvAddress3;
    }

    @JavascriptInterface
    public String getOperAAASrvAddress3() {
        return OperAAASrvAddress3;
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        return this.DeviceInfo;
    }

    @JavascriptInterface
    public String getHBYDOperAuthInfo() {
        if ("HW".equalsIgnoreCase(STBConfigUtils.getPlatformName())) {
            return "1";
        } else {
            return "2";
        }
    }

    @JavascriptInterface
    @AnnoUserProfileGetOperAuthInfo
    public String getOperAuthInfo() {
        if (OemUtils.isHbyd()) {
            return getHBYDOperAuthInfo();
        } else {
            return OperAuthInfo;
        }
    }

    @JavascriptInterface()
    public String getCellphone() {
        return cellPhone;
    }
}
