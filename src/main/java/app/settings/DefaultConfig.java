/*
 * Builds the built-in fallback configuration as a map from setting keys to string values.
 * getDefaults logs its entry, fills a fresh HashMap with fixed pairs and returns it. Nothing is
 * cached or shared, so each call repeats the work and hands back an independent map.
 */
package app.settings;

import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class DefaultConfig {

    public static Map<String, String> getDefaults() {

        // Logged on every call because the map is rebuilt each time; the empty array means no
        // format arguments are passed.
        LogUtils.showLog("DefaultConfigInit", "enter initDefaultConfigByCode", new Object[0]);

        // A new map per call means a caller that edits its copy does not change what later calls
        // return. HashMap keeps no order, so iterating it will not follow the order of the puts
        // below.
        Map<String, String> map = new HashMap<String, String>();

        // All values are strings, numeric ones included: a caller reading "60" must parse it
        // itself, and a non-numeric value would make Integer.parseInt throw NumberFormatException.
        map.put("TM_QUIT_APP_FINISH_SWITCH", "0");
        map.put("TM_LAUNCHER_SKIP_AD", "0");
        map.put("TM_NEW_GRAY_MODE", "0");
        map.put("TM_JX_DATA_UPDATE_INTERVAL_MIN", "60");
        map.put("TM_FLYTEK_JUMP_TO_H5", "0");
        map.put("TM_LIVE_VIDEO_AUTO_JUMP_RETRY_TIME", "3");
        map.put("TM_OKHTTP_KEEPALIVE_TIME", "300");
        map.put("TM_WEB_SSL_DATE_ERROR_CHECK", "1");
        map.put("TM_SELF_LAUNCH_AFTER_INSTALL", "0");
        map.put("TM_OS_UPGRADE_DELAY", "15");
        // Keys such as this one are present with an empty value, so get returns an empty string
        // rather than null and containsKey is true; callers that treat absence and emptiness
        // differently see these keys as present.
        map.put("TM_PLAY_RATIO_SETTING", "");
        map.put("TM_SEARCH_API_ADDRESS", "");
        map.put("TM_JX_PROGRAM_REFRESH_INTERVAL_MIN", "5");
        map.put("TM_LOOP_DRAWABLE_TYPE", "1");
        map.put("TM_SCREEN_SAVER_SWITCH", "1");
        map.put("TM_ERR_CODE_PREFIX", "");
        map.put("LOW_END_SERVICE_CODE", "");
        map.put("TM_LIVE_VIDEO_AUTO_JUMP_MANUAL_DIALOG_FOCUS_SWITCH", "0");
        map.put("TM_STANDARD_MODE_NAME", "");
        map.put("TM_CLOSE_APP_OPEN_AD", "");
        map.put("TM_FUNMENU_ALLOW_VISIBLE_IN_NORMAL_MODE_WHEN_KEYUP", "1");
        map.put("TM_SYNC_FAV_DEL_TO_THIRD", "0");
        map.put("TM_BESTV_BITRATE_SWITCH", "1");
        map.put("OTT_MODE", "10");
        map.put("TM_CLOSE_NEWS_PRE_AD", "");
        map.put("TM_VALTARIA_FAVORITE_ALLOW_DELETE", "1");
        map.put("TM_LIVE_VIDEO_AUTO_JUMP_SWITCH", "1");
        map.put("TARGET_OEM", "B2C");
        map.put("TM_CLOSE_VIDEO_PRE_AD", "");
        map.put("TM_LAUNCHER_GUIDE_VIDEO_PLAY_FOCUSED", "0");
        map.put("TM_CDN_TEST_ADDR", "");
        map.put("CONFIG_CENTER_OPTION", "2");
        map.put("TM_CONFIG_UPDATE_PERIOD", "5");
        map.put("TM_SCREEN_SAVER_EXIT_WAY", "0");
        map.put("TM_SKIP_HEADER_SWITCH", "1");
        map.put("TM_SEARCH_RETRIEVAL_SORT_LEVEL", "1");
        map.put("TM_LIVE_VIDEO_AUTO_JUMP_SHOW_HINT_TIME", "10");
        map.put("TM_APK_ACTION_BEFORE_LAUNCHER", "");
        map.put("TM_LIVE_DATA", "");
        map.put("TM_SCREEN_SAVER_WAIT_IN_SEC", "180");
        map.put("SERVICE_APP_INFO", "");
        // Some defaults are full URLs stored as plain strings; nothing here checks their form.
        map.put("TM_PRIVACY_AGREEMENT", "https://static.vendor.example/static/user_privacy.html");
        map.put("TM_WEB_SSL_DATE_ERROR_RETRY_MAX_COUNT", "20");
        map.put("TM_HELP_", "");
        map.put("TM_CONTAINER_AUTO_UPDATE_INTERVAL", "20");
        map.put("TM_OKHTTP_SSL_PINNER_CHECK", "0");
        map.put("TM_LAUNCHER_DEFAULT_ROUND_CONNER", "4");
        map.put("TM_BESTV_BITRATE_TABLE", "");
        map.put("TM_BESTV_RATING_SWITCH", "0");
        // Composite settings pack several fields separated by '|', so "1|1|1" holds three fields.
        // String.split takes a regex, so split("|") would treat the bar as alternation of empty
        // patterns; the separator must be escaped as split("\\|").
        map.put("TM_AI_RECOMMEND", "1|1|1");
        map.put("TM_WEATHER_SERVICE", "http://weather.vendor.example/weather/getWeather");
        map.put("TM_GREEN_MODE_DURATION", "30");
        map.put("TM_TPLAY_POST_INTERVAL", "10");
        map.put("TM_LAUNCHER_HIDE_ALL_VIEW_DURATION", "5000");
        map.put("TM_LAUNCHER_QUIET_SCREENSAVER_SWITCH", "0");
        map.put("TM_PLAY_RATIO_DEFAULT", "0");
        map.put("TM_PROGRAM_LICENCES_COVER_DURATION", "10");
        map.put("TM_LAUNCHER_GAP", "30");
        map.put("TM_TIMES_SPEED_PLAY_SWITCH", "1");
        map.put("TM_SEARCH_CHILD_MODE_SEARCH_TYPE", "7");
        map.put("TM_LAUNCHER_LAYOUT", "3");
        map.put("TM_USE_NATIVE_SEARCH", "1");
        map.put("TM_ICP_CERTIFICATE_INFO", "");
        map.put("TM_USER_BOOKMARK_COUNT", "50");
        map.put("TM_OS_UPGRADE_PERIOD", "180");
        map.put("TM_LAUNCHER_USE_CACHE", "1");
        map.put("TM_LOCAL_SHOW_BESTV_MENU", "0");
        map.put("TM_NOT_SUPPORT_DEVICES", "");
        map.put("TM_NEWS_AD_SWITCH", "1");
        map.put("TM_INSIDE_UPGRADE_DELAY", "1");
        map.put("TM_SYS_PLAYER_PREPARE_FORCE_TIME_OUT", "0");
        map.put("TM_STATUSBAR_MODE_VISIBLE", "1");
        map.put("TM_MSG_MAX_COUNT", "99");
        map.put("TM_SYNCHRONIZED_LOAD_SMART", "1");
        map.put("TM_TIMESHIFT_BY_THE_FLASH", "1");
        // These two fields are twelve-digit strings, larger than the int maximum of 2147483647, so
        // parsing them needs long or keeping them as text.
        map.put("TM_BESTV_COND_FILTER_CMSIDS", "120000000003|120000000097");
        map.put("TM_USER_AGREEMENT", "https://static.vendor.example/static/user_protocol.html");
        map.put("TM_VIDEO_WINDOW_PLAY_SWITCH", "1");
        map.put("TM_LAUNCHER_STATUSBAR_FOCUS_RULE", "0");
        map.put("TM_MARKET_SRV", "");
        map.put("TM_LAUNCHER_REFRESH_INTERVAL", "300");
        map.put("TM_THROTTLE_SWITCH", "1");
        map.put("TM_LAUNCHER_SWITCH_NAV_NEED_COUNTDOWN", "1");
        map.put("TM_IPM_SEARCH_BASE_ADDRESS", "");
        map.put("TM_LIVE_VIDEO_AUTO_JUMP_TIME", "20");
        // The trailing bar leaves a final empty field: "1|20|".split("\\|") drops trailing empty
        // strings and gives two elements, while split with a limit of -1 gives three.
        map.put("TM_CONTAINER_RES_SERVICE", "1|20|");
        map.put("TM_QUIT_APP_WAY", "1");
        map.put("TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN", "60");
        map.put("TM_NEWS_AD_FREQUENCY", "5");
        map.put("TM_BESTV_MOBILE_AD_SWITCH", "1");
        map.put("TM_IS_LOW_MEMORY", "0");
        map.put("TM_USER_FAVORITE_COUNT", "50");
        map.put("TM_BOOKMARK_AUTO_UPDATE_INTERVAL", "5");
        map.put("MODE", "");
        map.put("TM_QUITAPP_DIALOG_SWITCH", "1");
        map.put("TM_SEARCH_EDU_MODE_SEARCH_TYPE", "10");
        map.put("TM_THROTTLE_QUIET_WAIT_IN_MIN", "5");
        // Kept as text so the leading zeros survive; parsing "00010020" as a decimal int gives
        // 10020, which no longer matches the stored string.
        map.put("TARGET_OEM_FLAG", "00010020");
        map.put("TM_LIVE_VIDEO_AUTO_JUMP_MANUAL_DIALOG_TEXT", "");
        map.put("TM_MESSAGE_PERIOD", "30");
        map.put("TM_SUPPORT_QJYY_COMMANDS", "");
        map.put("TM_LIVE_VIDEO_AUTO_JUMP_MANUAL_SWITCH", "0");
        map.put("TM_OFFLINE_VIDEO_SUFFIX", "");
        map.put("SERVICE_THIRDPARTY_INFO", "");
        map.put("TM_THROTTLE_VIDEO_WAIT_IN_MIN", "300");
        map.put("TM_DIAGNOSIS_LOG_SRV", "http://diagnosis.vendor.example/DiagnosisToolServer/DoUploadServlet");
        map.put("TM_YOUKU_REPORT", "0");
        map.put("TM_PLAY_QOS_PING_RANGE", "300");
        map.put("TM_STATUSBAR_MESSAGE_VISIBLE", "1");
        map.put("TM_INSIDUPGRADE_QUERY_INTERVAL", "5");
        map.put("TM_REOPEN_MIN_VERSION_CODE", "0");
        map.put("TM_GREEN_MODE_TIP", "");
        map.put("HIGH_END_SERVICE_CODE", "");
        map.put("TM_PERFORMANCE_SWITCH", "0");
        map.put("OEM_NAME", "VENDOROEM");
        map.put("TM_PROGRAM_LICENCES_COVER", "1");
        map.put("TM_CONTACT_US_PAGE_BACKGROUND_PIC", "");
        map.put("TM_SUPPORT_PLAYER_SDK_CONFIG", "1|1|1");
        map.put("AUDIO_BG_PLAY", "1");
        map.put("TM_UDS_UPDATE_INTERVAL_MIN", "30");
        map.put("TM_LAUNCHER_OPEN_FOCUS_RECOMMEND_TYPE", "");
        map.put("TM_WEATHER_PERIOD", "120");
        map.put("TM_INSIDE_UPGRADE_PERIOD", "360");
        map.put("TM_TAB_SUSPEND_ALLOW_VISIBLE", "0");

        // The caller receives this map itself, so any later puts or overrides the caller makes
        // land in this returned instance only.
        return map;
    }
}
