package upgrade;

public class UpgradeErrors {
    /**
     * Absolute value, zero-padded to six digits. For example, -120201 gives "120201" and 42 gives
     * "000042".
     */
    public static String formatErrorCode(int errorCode) {
        return String.format("%06d", Math.abs(errorCode));
    }

    /**
     * Codes are grouped by hundreds: 1201xx request, 1202xx download, 1203xx install. Any code not
     * listed falls to the generic failure text. This method does not take the absolute value, so a
     * negative code also gets the generic text.
     */
    public static String getErrorMessage(int errorCode) {
        // -------------  Update  ------------------------
        // Unknown upgrade error.
        String updateFailed = "升级失败";
        // Upgrade failed when downloading upgrade file
        String download_failed = "下载升级文件失败";

        switch (errorCode) {
            case 120000:
                // Unknown upgrade error.
                return updateFailed;
            case 120501:
                // App could not be upgraded to the new version, please call customer service.
                return "应用未能升级到新版本，请拨打客服咨询。";

            // ---------------  Request Update ---------------------
            case 120100:
                // Upgrade Request failed
                return "升级请求失败";
            case 120103:
                // Upgrade file address invalid
                return "升级文件地址无效";
            case 120105:
                // Upgrade Request return failed
                return "升级请求返回失败";
            case 120109:
                // No upgrade file is configured during initialization, please retry or consult the customer service.
                return "没有配置初始化升级包，请重试或咨询客服";
            case 120110:
                // system version not match.
                return "系统版本不一致";


            // --------------- Download Update ------------------------
            case 120200:
                // 120200 and 120210 share the generic download-failure text.
                return download_failed;
            case 120201:
                // Upgrade server can not be reached
                return "升级服务器连接不上";
            case 120202:
                // Upgrade file download request timed out
                return "升级文件下载请求超时";
            case 120203:
                // Upgrade file invalid
                return "升级文件无效";
            case 120204:
                // Not enough upgrade space
                return "升级空间不够";
            case 120205:
                // Download upgrade file failed
                return "升级文件下载失败";
            case 120206:
                // local write upgrade file failed
                return "升级文件本地写入失败";
            case 120210:
                return download_failed;

            // Listed with the download codes, but returns the system-upgrade-call message.
            case 120209:
                // invoke system upgrade interface return exception
                return "调用系统升级接口错误";
            // ---------------  Install Update -------------------------------
            case 120300:
                // Install app failed
                return "应用安装失败";
            case 120301:
                // Copy file failed
                return "复制文件失败";
            case 120302:
                // Unzip file failed
                return "解压文件失败";
            case 120303:
                // Upgrade package contains no upgrade file.
                return "升级包中无升级文件";

            case 120304:
                // Backup apk failed
                return "备份apk失败";
            default:
                return updateFailed;

        }
    }
}
