/*
 * Maps a numeric OS upgrade error code to a message string read from app resources through
 * GlobalContext. Codes with no case fall back to the generic upgrade-failure message.
 */
package app.settings;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.GlobalContext;

public class UpgradeErrorMessages {
    public static String getUpgradeErrorMessage(int errCode) {
        // Preloaded with the generic failure text, so any code without a case, such as 0 or -1,
        // returns this message. The lookup runs on every call, even when a case then replaces it.
        String upgradeMsg = GlobalContext.getInstance().getString(R.string.E_MSG_UPGRADE_OS_FAIL);
        switch(errCode) {
            // 20000 picks the same resource as the default, so removing this case would not change
            // its result.
            case 20000:
                upgradeMsg = GlobalContext.getInstance().getString(R.string.E_MSG_UPGRADE_OS_FAIL);
                break;
            case 20100:
                // 20100 and 120000 both resolve to this base request message.
                upgradeMsg = GlobalContext.getInstance().getString(R.string.E_MSG_UPGRADE_OS_REQ_BASE);
                break;
            case 20103:
                upgradeMsg = GlobalContext.getInstance().getString(R.string.E_MSG_UPGRADE_OS_INVALID_URL);
                break;
            case 20105:
                upgradeMsg = GlobalContext.getInstance().getString(R.string.E_MSG_UPGRADE_OS_REQ_SERVICE_RET_ERROR);
                break;
            case 20109:
                upgradeMsg = GlobalContext.getInstance().getString(R.string.E_MSG_UPGRADE_OS_REQ_NO_INIT_PACKAGE);
                break;
            case 20200:
                upgradeMsg = GlobalContext.getInstance().getString(R.string.E_MSG_UPGRADE_OS_FILE_CAN_NOT_CONNECT);
                break;
            case 20201:
                upgradeMsg = GlobalContext.getInstance().getString(R.string.E_MSG_UPGRADE_OS_FILE_HTTP_TIMEOUT);
                break;
            case 20202:
                // Example: getUpgradeErrorMessage(20202) matches no earlier case, assigns this
                // resource, breaks out of the switch and returns it.
                upgradeMsg = GlobalContext.getInstance().getString(R.string.E_MSG_UPGRADE_OS_FILE_MD5_NOT_MATH);
                break;
            case 20203:
                upgradeMsg = GlobalContext.getInstance().getString(R.string.E_MSG_UPGRADE_OS_FILE_NO_ENOUGH_SPACE);
                break;
            case 20204:
                upgradeMsg = GlobalContext.getInstance().getString(R.string.E_MSG_UPGRADE_OS_FILE_READ_FAILED);
                break;
            case 20205:
                upgradeMsg = GlobalContext.getInstance().getString(R.string.E_MSG_UPGRADE_OS_FILE_WRITE_FAILED);
                break;
            case 20209:
                upgradeMsg = GlobalContext.getInstance().getString(R.string.E_MSG_UPGRADE_OS_FILE_CALL_BSP);
                break;
            case 20210:
                upgradeMsg = GlobalContext.getInstance().getString(R.string.E_MSG_UPGRADE_OS_FILE_UNKNOWN);
                break;
            // The last case has no break, which changes nothing because no case follows it.
            case 120000:
                upgradeMsg = GlobalContext.getInstance().getString(R.string.E_MSG_UPGRADE_OS_REQ_BASE);
        }

        return upgradeMsg;
    }
}
