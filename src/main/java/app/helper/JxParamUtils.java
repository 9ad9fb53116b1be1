package app.helper;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.jx.JxSchedule;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.recommend2.LinkInfo;
import app.recommend2.ScheduleWrapper;

/**
 * JingXuan ("精选", link type 16) helpers. A JingXuan link is a position uri
 * "action:type|code|alias|sortType|displayMode|options" (the RecommendViewJumpUtil uri form):
 * type 1 is a channel, 2 a category; alias, sortType, displayMode and options are optional.
 */
public class JxParamUtils {
    private static final String TAG = "JxParamUtils";

    /** Live channel/schedule references, as OttDataWorker.matchesUmaiPattern reads them. */
    private static final Pattern UMAI_PATTERN = Pattern.compile("Umai:(CHAN|SCHE).*");

    private JxParamUtils() {
    }

    public static boolean matchesUmai(String uri) {
        return uri != null && UMAI_PATTERN.matcher(uri).matches();
    }

    /** The link with its code as key; null when the uri is not a JingXuan link. */
    public static LinkInfo parseExt(String uri) {
        return parse(uri, false);
    }

    /** As parseExt, but the key is the alias (the code when the link has no alias). */
    public static LinkInfo parseExtAlias(String uri) {
        return parse(uri, true);
    }

    private static LinkInfo parse(String uri, boolean aliasAsKey) {
        String[] params = RecommendViewJumpUtil.getUriParams(uri);
        if (params == null || params.length < 2 || TextUtils.isEmpty(params[1])) {
            LogUtils.debug(TAG, "not a JingXuan link: " + uri);
            return null;
        }
        int type = toInt(params[0], -1);
        if (type < 0) {
            LogUtils.debug(TAG, "JingXuan link without type: " + uri);
            return null;
        }
        LinkInfo info = new LinkInfo();
        info.setType(type);
        info.setContentType(type);
        info.setCode(params[1]);
        String alias = params.length > 2 && !TextUtils.isEmpty(params[2]) ? params[2] : params[1];
        info.setAlias(alias);
        info.setKey(aliasAsKey ? alias : params[1]);
        info.setSortType(params.length > 3 ? toInt(params[3], 0) : 0);
        info.setDisplayMode(params.length > 4 ? toInt(params[4], 0) : 0);
        info.setOptions(params.length > 5 ? params[5] : null);
        return info;
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Finds the schedule playing at nowSeconds (the last one started before it; the first when
     * none has started), fills item with it and with up to count schedules from it on, and
     * returns it. schedules must not be empty.
     */
    public static JxSchedule searchSchedule(ScheduleWrapper item, List<JxSchedule> schedules, int nowSeconds, int count) {
        long now = nowSeconds * 1000L;
        int index = 0;
        for (int i = 0; i < schedules.size(); i++) {
            JxSchedule schedule = schedules.get(i);
            if (schedule.getStartTimeMills() <= now) {
                index = i;
                if (now < schedule.getEndTimeMills()) {
                    break;
                }
            }
        }
        JxSchedule current = schedules.get(index);
        List<JxSchedule> latest = new ArrayList<>(schedules.subList(index, Math.min(schedules.size(), index + Math.max(1, count))));
        if (item != null) {
            item.schedule = current;
            item.channelSchedule = current;
            item.schedules = latest;
        }
        return current;
    }
}
