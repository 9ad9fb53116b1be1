/*
 * Builds an upgrade record of 23 '|'-separated slots. Callers either pass begin time, end time,
 * average speed and result to the four-argument constructor, or use the no-argument constructor
 * and the setters, and then call toEvnoRioString. Both constructors set log type 3 and give the
 * String fields "" defaults. They differ in send policy: immediate for the four-argument form and
 * on idle for the no-argument form. Serialization turns the two long times into text with
 * timeToString and prints every int field with %d.
 */
package app.qos.log;

import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

import evnorio.BaseEvnoRio;

public class UpgradeEvnoRio extends BaseEvnoRio {
    private long beginTime;         // 开始时间
    private long endTime;           // 结束时间
    private int avgSpeed;          // 平均下载速度
    /**
     * Starts at 1 in both constructors; the four-argument constructor then replaces it with its
     * result argument.
     */
    private int result;
    private String packageName;     // 安装包名称
    private String appVersion;      // 应用版本
    private String upgradePackageVersion; // 升级包版本
    /**
     * upgradeType, upLogType, upgradeMode and upgradeStatus get no constructor default and print
     * as 0 unless set.
     */
    private int upgradeType;
    private int upLogType;
    private int upgradeMode;       // 升级方式
    private int upgradeStatus;     // 升级状态
    private String upgradeStatusExt;   // 升级状态细分


    /**
     * The assignments run in order, so the result argument overwrites the default of 1 set at the
     * top; for example, new UpgradeEvnoRio(t0, t1, 512, 0) ends with result 0 and avgSpeed 512.
     */
    public UpgradeEvnoRio(long beginTime, long endTime, int avgSpeed, int result) {
        this.result = 1;
        this.packageName = "";
        this.appVersion = "";
        this.upgradePackageVersion = "";
        this.upgradeStatusExt = "";
        setLogType(3);
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.avgSpeed = avgSpeed;
        this.result = result;
    }

    public UpgradeEvnoRio() {
        result = 1;
        packageName = "";
        appVersion = "";
        upgradePackageVersion = "";
        upgradeStatusExt = "";
        setLogType(3);
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getAvgSpeed() {
        return avgSpeed;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getResult() {
        return result;
    }

    public int getUpLogType() {
        return upLogType;
    }

    public int getUpgradeMode() {
        return upgradeMode;
    }

    public String getUpgradePackageVersion() {
        return upgradePackageVersion;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public String getUpgradeStatusExt() {
        return upgradeStatusExt;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAvgSpeed(int avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setUpLogType(int upLogType) {
        this.upLogType = upLogType;
    }

    public void setUpgradeMode(int upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public void setUpgradePackageVersion(String upgradePackageVersion) {
        this.upgradePackageVersion = upgradePackageVersion;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public void setUpgradeStatusExt(String upgradeStatusExt) {
        this.upgradeStatusExt = upgradeStatusExt;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    @Override
    public String toEvnoRioString() {
        // Slots 6 and 7 are the begin and end times run through timeToString, so an unset time of
        // 0 is still passed to it rather than left blank. Slots 8, 9 and 15 to 18 use %d and take
        // Integer values. The TV id, user account, mode name and mode code close the line in slots
        // 20 to 23.
        String evnoRio = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$d|%9$d|%10$s|%11$s|%12$s|%13$s|%14$s|%15$d|%16$d|%17$d|%18$d|%19$s|%20$s|%21$s|%22$s|%23$s", new Object[]{getLogVersion(), Integer.valueOf(getLogType()), getTvProfile(), getUserID(), now(), timeToString(getBeginTime()), timeToString(getEndTime()), Integer.valueOf(getAvgSpeed()), Integer.valueOf(getResult()), getPackageName(), getOsProfile(), getTerminalType(), getAppVersion(), getUpgradePackageVersion(), Integer.valueOf(getUpgradeType()), Integer.valueOf(getUpLogType()), Integer.valueOf(getUpgradeMode()), Integer.valueOf(getUpgradeStatus()), getUpgradeStatusExt(), getTvID(), getUserAccount(), getModeName(), getModeCode()});
        LogUtils.debug("Qos:UpgradeEvnoRio", "toEvnoRioString, evnoRio: " + evnoRio, new Object[0]);
        return evnoRio;
    }
}
