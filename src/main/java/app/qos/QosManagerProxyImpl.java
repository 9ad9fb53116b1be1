/*
 * Adapts a stats service interface to the QosManager singleton: load initializes it, and
 * setListener stamps the current mode name and code on a record before sending it. reportEvent
 * keeps a semicolon-separated trail of page codes in shared preferences, and buildPagePath reports
 * each new trail as an entry record.
 */
package app.qos;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.PagePathLogUtils;

import java.util.Locale;

import app.provider.StatsService;

import app.mode.ModeProxy;

import app.qos.log.EntryEvnoRio;

import evnorio.BaseEvnoRio;

public class QosManagerProxyImpl implements StatsService {
    private static final String TAG = "Qos:QosManagerProxyImpl";

    @Override
    public void reportEvent(String entryTime, String event) {
        String pagePath = GlobalContext.getInstance().getContext()
                .getSharedPreferences("PAGE_PATH_STR_PREFER", Context.MODE_PRIVATE)
                .getString("PEFER_PAGE_PATH_STR", "");

        // buildPagePath also sends the path log itself, so reportEvent only needs to store the
        // result.
        String newPagePath = buildPagePath(pagePath, event, entryTime);

        // Stored only when changed, since an unchanged path is returned when the trail is too long
        // or a home page repeats.
        if (!TextUtils.equals(pagePath, newPagePath)) {
            SharedPreferences.Editor editor = GlobalContext.getInstance().getContext()
                    .getSharedPreferences("PAGE_PATH_STR_PREFER", Context.MODE_PRIVATE).edit();
            editor.putString("PEFER_PAGE_PATH_STR", newPagePath);
            editor.apply();
        }
    }

    @Override
    public void load() {
        QosManager.getInstance().init();
    }

    @Override
    public void setListener(BaseEvnoRio log) {
        LogUtils.debug(TAG, String.format(Locale.getDefault(), "send, qos log type: %d", log.getLogType()));
        ModeProxy modeProxy = ModeProxy.INSTANCE;
        log.setModeName(modeProxy.getModeDisplayName());
        log.setModeCode(modeProxy.getModeKey());
        QosManager.getInstance().send(log);
    }

    public final String buildPagePath(String pagePath, String pageName, String entryTime) {
        if (!TextUtils.isEmpty(pagePath)) {
            String[] split = pagePath.split(";");
            // Above 1000 segments the path is returned unchanged, so nothing is reported and the
            // preference is not rewritten.
            if (split.length > 1000) {
                return pagePath;
            }
        }
        int code = PagePathLogUtils.getPageLogCode(pageName);
        String newPagePath;
        // A home page resets the trail to its code alone, e.g. "1;5;9" becomes "1". If the stored
        // path is already "1", nothing is reported.
        if (PagePathLogUtils.isHomePage(pageName)) {
            newPagePath = String.valueOf(code);
            if (TextUtils.equals(pagePath, newPagePath)) {
                return pagePath;
            }
        } else {
            // Other pages append their code, e.g. "1" and code 5 give "1;5". An empty stored path
            // gives ";5", with a leading separator.
            String tmp = ";" + code;
            newPagePath = String.format("%s%s", pagePath, tmp);
        }

        // 上报newPagePath
        sendPagePathLog(entryTime, newPagePath);
        return newPagePath;
    }

    /**
     * 上报页面路径Qos日志
     */
    public final void sendPagePathLog(String entryTime, String pagePath) {
        LogUtils.debug(TAG,
                String.format("[sendPagePathLogToQos] %s | %s", entryTime, pagePath));
        // 上报路径
        EntryEvnoRio log = new EntryEvnoRio();
        log.setEntryTime(entryTime);
        log.setVisitPath(pagePath);
        // Goes through setListener, so the entry record gets the mode name and code before
        // QosManager routes it.
        setListener(log);
    }

}
