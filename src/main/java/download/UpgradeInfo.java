package download;

import com.lanvezo.inside.upgrade.reqproxy.Upgrade;

/**
 * Result of one inside-upgrade query (UpgradeCheck.queryBeansUpgradeVersion): the check status
 * (0 no upgrade, 2 download needed, 5 package already there, 8/9 errors), the upgrade mode, the
 * server's Upgrade entry, where its apk is downloaded (apkPath, tempPath while downloading) and the
 * saved upgrade.json whose content names the version (version).
 */
public class UpgradeInfo {
    public int status = 0;
    public int mode = 0;
    public Upgrade upgrade;
    public String apkPath = "";
    public String tempPath = "";
    public String version = "";

    @Override
    public String toString() {
        return "UpgradeInfo{status=" + status + ", mode=" + mode + ", apkPath='" + apkPath
                + "', tempPath='" + tempPath + "', version='" + version + "', upgrade=" + upgrade + "}";
    }
}
