/*
 * Reads and writes the error code mapping JSON kept in the config directory and looks up one
 * code's entry as a WelteNixInfo. Lookups reread the file on every call, so a mapping written by
 * writeWelteNixFile is seen by the next lookup with no cache to clear. File and parse failures are
 * caught and logged, leaving empty content or a null result.
 */
package app.weltenix;

import com.lanvezo.ott.proxy.err.WelteNixInfo;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import app.config.ConfigManager;

import org.json.JSONObject;

public class ErrorMappingProxy {

    public static ErrorMappingProxy instance;

    public ErrorMappingProxy() {
    }

    /**
     * Created lazily on the first call and shared afterwards.
     */
    public static ErrorMappingProxy getInstance() {
        if (instance == null) {
            instance = new ErrorMappingProxy();
        }
        return instance;
    }

    public String getWelteNixContent() {
        String content = "";
        // An exception thrown by the config lookup or the file read leaves content as the empty
        // string set above.
        try {
            String fullpathName = ConfigManager.getInstance().getConfig().getConfigPath() + "/ErrorCodeMapping.json";
            // ErrorCodeMapping.json, the file writeWelteNixFile writes, takes precedence.
            // DefErrorCodeMapping.json is read only when it does not exist.
            if (!FileUtils.fileExisted(fullpathName, true))
                fullpathName = ConfigManager.getInstance().getConfig().getConfigPath() + "/DefErrorCodeMapping.json";

            LogUtils.debug("ErrCodeProxy", "getWelteNixContent from " + fullpathName);
            content = FileUtils.readFile(fullpathName);
            LogUtils.debug("ErrCodeProxy", "getWelteNixContent return length " + content.length());

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }//try-catch

        return content;
    }

    public WelteNixInfo getWelteNixInfo2(String errCode) {
        WelteNixInfo info = null;
        String content = getWelteNixContent(); 
        if(StringUtils.isNotNull(content)){
            try {
                // Expects the shape {"Response": {"Body": {code: entry}}}; the value under errCode
                // is fetched as a string and deserialized, and isFromMaping marks the info as
                // coming from this file. A missing Response or malformed JSON throws and is
                // caught, giving null.
                JSONObject jsonObj = new JSONObject(content);
                JSONObject resObj = jsonObj.getJSONObject("Response");
                JSONObject bodyObj = JsonUtils.getJSONObjectSafty(resObj, "Body");

                String retstr = JsonUtils.getJsonString(bodyObj, errCode, null);
                info = JsonUtils.ObjFromJson(retstr, WelteNixInfo.class);
                if(info != null) info.isFromMaping = true;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }//try-catch
        }

        if (info != null) {
            LogUtils.debug("ErrCodeProxy", "getWelteNixInfo(" + errCode + ") return " + info.MappingCode);
        } else {
            LogUtils.debug("ErrCodeProxy", "getWelteNixInfo(" + errCode + ") return null.");
        }
        
        return info;
    }
    
    // 写入前考虑增加版本号信息.
    public void writeWelteNixFile(String value) {
        try {
            String fullpathName = ConfigManager.getInstance().getConfig().getConfigPath() + "/ErrorCodeMapping.json";
            LogUtils.debug("ErrCodeProxy", "writeToWelteNixFile : " + fullpathName + ", size = " + value.length());
            // An empty or null value writes nothing, so the existing mapping file stays in place.
            if (StringUtils.isNotNull(value)) {
                FileUtils.writeFile(value, fullpathName, false);
                ConfigManager.getInstance().isReady();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }//try-catch
    }
}
