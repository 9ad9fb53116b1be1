package app.authen.convert;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.utils.StringUtils;

import org.json.JSONObject;

/**
 * Builds the extra auth parameters the SDYD/SXYD/LNYD operators need: the page's own ext params
 * (a JSON object, if any) plus the operator user token of the cached operator terminal.
 */
public class InactivityMonitor {

    public static String buildExtParamStr(AuthParam authParam) {
        JSONObject ext = new JSONObject();
        try {
            String given = authParam == null ? null : authParam.getExtParamStr();
            if (StringUtils.isNotNull(given)) {
                ext = new JSONObject(given);
            }
        } catch (Throwable e) {
            ext = new JSONObject();
        }
        try {
            String operToken = DataCache.getInstance().getOperTerminal().getUserToken();
            ext.put("OperUserToken", StringUtils.safeString(operToken));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ext.toString();
    }
}
