/*
 * Maps activity class names to numeric page codes for page-path logging, and formats page entry
 * times as compact timestamps. The lookups getPageLogCode and isInKeyPageList both read the static
 * sKeyPageList table, which is filled once when the class loads and is not changed by any method
 * shown. isHomePage tests a name against the launcher activity, which also has its own code, 28,
 * in the table.
 */
package com.lanvezo.ott.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PagePathLogUtils {

    /**
     * Used only as the tag for the error log written when getFormatEnterTimeSec fails to format a
     * time.
     */
    private static final String TAG = PagePathLogUtils.class.getSimpleName();

    /**
     * Has to match the table key for code 28 exactly, because isHomePage does a plain string
     * comparison with no prefix or class lookup.
     */
    private static final String HOME_PAGE = "com.lanvezo.ott.launcher.Launcher";

    /**
     * Gives 14 digits with no separators, from year down to second; for example 2:05:09 pm on 3
     * July of a year gives that year followed by 0703140509.
     */
    public static final String TIME_FORMAT = "yyyyMMddHHmmss";

    public static final String SPILT = ";";

    /**
     * Keys are fully qualified activity class names and values are page codes. The codes have
     * gaps, such as 3, 4 and 11, so they can't be treated as indices. The map is declared as a raw
     * HashMap, so getPageLogCode has to cast each value it reads.
     */
    private static HashMap sKeyPageList = new HashMap<String, Integer>(){
        {
            put("com.lanvezo.search.MainActivity", 1);
            put("com.lanvezo.search.SearchActivity", 2);
            put("com.lanvezo.hisfavorder.activity.HistoryAndFavoriteActivity", 5);// 历史收藏
            put("com.lanvezo.cloud.hisfavorder.activity.CloudHistoryAndFavoriteActivity", 6);// 云端收藏
            put("com.lanvezo.ott.authagent.AuthAgentActivity", 7);
            put("com.lanvezo.guide.BesTV_GuideActivity", 8);
            put("com.lanvezo.guide.noviceguide.WelcomeActivity", 9);// 新人引导
            put("com.lanvezo.guide.BesTVRegAccountActivity", 10);// 注册页面
            put("com.lanvezo.online.activity.MoviePlayerActivity", 12);
            put("com.lanvezo.online.activity.VideoDetailActivity", 13);
            put("com.lanvezo.online.activity.PostVideoActivity", 14);
            put("com.lanvezo.online.activity.EntertainmentFilterActivity", 15);
            put("com.lanvezo.online.activity.NewsActivity", 16);
            put("com.lanvezo.online.activity.TipsFullScreenPlayActivity", 17);
            put("com.lanvezo.online.activity.TopicVideoActivity", 18);
            put("com.lanvezo.online.activity.TopicMainActivity", 19);
            put("com.lanvezo.online.activity.TopicMixedActivity", 20);
            put("com.lanvezo.online.activity.RankListActivity", 21);
            put("com.lanvezo.online.activity.TopicNewsActivity", 22);
            put("com.lanvezo.online.activity.TopicLiveActivity", 23);
            put("com.lanvezo.online.activity.TopicLivePlayerActivity", 24);
            put("com.lanvezo.online.activity.PersonalVideoActivity", 25);
            put("com.lanvezo.ott.launcher.allcategory.AllCategoriesActivity", 26);
            put("com.lanvezo.ott.launcher.GuideVideoPlayerActivity", 27);
            put("com.lanvezo.ott.launcher.Launcher", 28);// 首页
            put("com.lanvezo.ott.marketing.ui.BesTVMarketActivity", 29);// 营销页面

            put("com.lanvezo.ott.setting.MainActivity", 30);
            put("com.lanvezo.ott.setting.SettingActivity", 31);// 设置首页
            put("com.lanvezo.ott.setting.AboutActivity", 32);// 关于我们
            put("com.lanvezo.ott.setting.VersionActivity", 33);
            put("com.lanvezo.inside.upgrade.UpgradeActivity", 34);// 应用更新
            put("com.lanvezo.ott.weather.BesweatherActivity", 35);
            put("com.lanvezo.message.activity.MsgCenterActivity", 36);// 消息中心首页
            put("com.lanvezo.message.activity.ShowActivity", 37);
            put("com.lanvezo.message.activity.NoticeActivity", 38);
            put("com.lanvezo.message.activity.MsgDetailActivity", 39);// 消息详情
            put("com.lanvezo.ott.webapp.WebActivity", 43);// WEB容器

            put("com.lanvezo.ott.inside.devtool.HomeActivity", 45);
            put("com.lanvezo.ott.inside.devtool.EditFileActivity", 46);
            put("com.lanvezo.ott.inside.devtool.RebootActivity", 47);

            put("com.lanvezo.ott.diagnosistool.ui.MainActivity", 48);
            put("com.lanvezo.ott.diagnosistool.ui.NetworkDiagnoseActivity", 49);
            put("com.lanvezo.ott.screensaver.view.ScreenSaverActivity", 54);// 屏幕保护
            put("com.lanvezo.online.activity.TopicBridaZoActivity", 66);
            put("com.lanvezo.ott.uniform.valtaria.ValtaRiaActivity", 67);
            put("com.lanvezo.ott.launcher.activity.TabSortActivity", 68);

            put("com.lanvezo.ott.parentcenter.ParentControlActivity", 69);
            put("com.lanvezo.ott.parentcenter.RoleEditActivity", 70);
            put("com.lanvezo.ott.parentcenter.RoleManageActivity", 71);
            put("com.lanvezo.ott.parentcenter.RoleAddGuideActivity", 72);

            put("com.lanvezo.online.activity.ActorDetailActivity", 73);
            put("com.lanvezo.search.high.SearchActivity", 74);
            put("com.lanvezo.online.activity.RetrievalActivity", 75);
            put("com.lanvezo.ott.personal.PersonalizedPageFlowActivity", 76);
        }
    };

    /**
     * A new SimpleDateFormat is built on every call, so no formatter instance is shared between
     * threads. It uses the device's default locale and time zone. If formatting the given time
     * throws, the error is logged and the current time is formatted instead, so a string is always
     * returned.
     */
    public static String getFormatEnterTimeSec(long enterTimeMillSeconds) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
        try {
            return format.format(new Date(enterTimeMillSeconds));
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
        }
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Returns -1 for a name that isn't in the table. The containsKey check comes first, so a
     * missing key never reaches the int cast, where unboxing a null value would throw.
     */
    public static int getPageLogCode(String key) {
        if (sKeyPageList.containsKey(key)) {
            return (int) sKeyPageList.get(key);
        }
        return -1;
    }

    public static boolean isInKeyPageList(String key) {
        return sKeyPageList.containsKey(key);
    }

    /**
     * TextUtils.equals accepts null, and because HOME_PAGE is not null, a null key returns false.
     */
    public static boolean isHomePage(String key) {
        return TextUtils.equals(key, HOME_PAGE);
    }
    public static final int MAX_PAGE_NUM = 1000;
}
