/*
 * Describes one marketing rule: what to show (image, size, content), when it applies (a trigger
 * type, category and item parameters, and an optional start/end window), and how it appears
 * (position, animation, frequency, play count). Rules go to and from JSON through Gson in the two
 * static helpers. MarketRuleResult sorts rules with compareTo by start time, then asks each one to
 * match through the match methods. These read typeParams and, for launcher tabs, the server time
 * from AuthenProxy. equals and hashCode cover the same sixteen fields.
 */
package com.lanvezo.ott.data.entity.marketing;

import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class MarketRule implements Serializable, Comparable<MarketRule> {
    private static final String TAG = "MarketRule";

    public static final int NO_ANI = 0; // 无动画

    // 弹出动画类型
    public static final int FADE_IN_OUT = 1;// 弹窗淡入淡出
    public static final int LEFT_DOWN = 2;  // 左下角漂移
    public static final int RIGHT_UP = 3;   //  右上角漂移
    public static final int RIGHT_DOWN = 4;  // 右下角漂移
    public static final int EDGE_CENTER = 2;    // 边缘漂移

    public static final int LEFT_EDGE = 5;// 左边缘
    public static final int RIGHT_EDGE = 6;// 右边缘
    public static final int UP_EDGE = 7;// 上边缘
    public static final int DOWN_EDGE = 8;// 下边缘
    public static final int CENTER = 9;// 居中
    public static final int LEFT_UP = 1; // 左上角

    // 广告类型
    public static final int BOOT_COMPLETED = 19; // 开机完成
    /**
     * These are the trigger codes for the type field. MarketRuleResult.getMatchedMarketRule
     * chooses a matching strategy for each code, and RECOMMEND_CLICK is the only code it never
     * matches.
     */
    public static final int LAUNCHER_ACTIVITY_ENTER = 1; // Launcher启动进入
    public static final int LAUNCHER_ACTIVITY_EXIT = 2; // Launcher启动退出
    public static final int MOVIE_ACTIVITY_PAUSE = 3; // MoviePlayer暂停
    public static final int MOVIE_ACTIVITY_EXIT = 4; // MoviePlayer退出
    public static final int POSTER_ACTIVITY_EXIT = 5; // 海报页退出
    public static final int RECOMMEND_CLICK = 6;
    public static final int POSTER_ACTIVITY_ENTER = 7; // 海报页进入
    public static final int TOPIC_ACTIVITY_ENTER = 8; // 专题页进入
    public static final int TOPIC_ACTIVITY_EXIT = 9; // 专题页退出
    public static final int PAGE_FLOW_ENTER = 10; // 图文页进入
    public static final int PAGE_FLOW_EXIT = 11; // 图文页退出
    public static final int SWITCH_MODE_ENTER = 12;
    public static final int COMPETITION_TEMPLATE_ENTER = 13; // 排位赛榜单页进入
    public static final int COMPETITION_TEMPLATE_EXIT = 14; // 排位赛榜单页退出
    public static final int SPORT_BOARD_ENTER = 15; // 体育榜单页进入
    public static final int SPORT_BOARD_EXIT = 16; // 体育榜单页退出
    public static final int MOVIE_ACTIVITY_PLAY = 17;
    public static final int LAUNCHER_SWITCH_TAB = 18; // Launcher切换到某个Tab时

    // 唯一标志
    private String id;

    // 内容contentId
    private int contentId;

    // 名称
    private String name;

    // 图片地址
    private String url;

    // 广告类型
    private int marketType;

    // 开发者
    private String developer;

    // 广告宽度
    private int width;

    // 广告高度
    private int height;

    // 类型: 详见上方定义内容(例如:Launcher启动等等)
    private int type;

    // 参数
    private List<MarketTypeParam> typeParams;

    // 位置动画
    private int position;

    // 弹出动画类型
    private int animation;

    // 弹出频率
    private int frequency;

    // 开始时间
    private long timeStart;

    // 结束时间
    private long timeEnd;

    // 投入次数
    private int playTimes;

    /**
     * Serialises with a new Gson instance. A null rule or any Gson exception yields an empty
     * string, the latter after logging the stack trace, so this never returns null.
     */
    public static String convertToJsonString(MarketRule marketRule) {
        if (marketRule == null) {
            return "";
        }
        try {
            return new Gson().toJson(marketRule);
        } catch (Exception e) {
            LogUtils.warn(TAG,"[MarketRule.convertToJsonString] e=" + Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * Inverse of convertToJsonString. Returns null after logging when parsing throws, and Gson
     * also returns null for null input. Fields missing from the JSON keep Java defaults, such as 0
     * for timeStart, which inMarketTime treats as an unset window.
     */
    public static MarketRule createFromJsonString(String marketRuleStr) {
        try {
            Gson jsonSerializer = new Gson();
            return jsonSerializer.fromJson(marketRuleStr, MarketRule.class);
        } catch (Exception e) {
            LogUtils.warn(TAG,"[MarketRule.createFromJsonString] e=" + Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Cuts a '#'-separated code down to its first segment plus '#', so 'A#B' becomes 'A#'. The
     * code comes back unchanged if it is empty or has no second segment. For example, 'A#' splits
     * to ['A'] because split drops trailing empty strings, so it stays 'A#'. It also stays
     * unchanged if the first segment is empty: '#B' stays '#B'.
     */
    private String getFirstCategoryCode(String categoryCode) {
        if (!TextUtils.isEmpty(categoryCode)) {
            String[] codes = categoryCode.split("#");
            if (codes != null && codes.length > 1 && !TextUtils.isEmpty(codes[0])) {
                categoryCode = codes[0] + "#";
            }
        }
        return categoryCode;
    }

    /**
     * Compares the rule's window with the server time divided by 1000, so timeStart and timeEnd
     * must use that scaled unit. Both bounds are inclusive: with start 100 and end 200, a time of
     * 200 matches and 201 does not. If either bound is 0 or negative, the window counts as unset
     * and the rule always matches.
     */
    public static boolean inMarketTime(MarketRule rule) {
        boolean result;
        long long_time = AuthenProxy.getInstance().getServerTime();
        long now = long_time / 1000;
        if (rule.getTimeStart() > 0 && rule.getTimeEnd() > 0) {
            long timeStart = rule.getTimeStart();
            long timeEnd = rule.getTimeEnd();
            if (now >= timeStart && now <= timeEnd) {
                LogUtils.debug("Market", "Market>>> inMarketTime true time match " + now + "|" + timeStart + "|" + timeEnd);
                result = true;
            } else {
                result = false;
            }
        } else {
            LogUtils.debug("Market", "Market>>> inMarketTime true time match, because time start/end not set");
            result = true;
        }
        return result;
    }

    /**
     * A null or empty list matches only a null or empty itemCode. A non-empty list matches when
     * any entry equals itemCode or is the wildcard described below. For example, ["42"] matches
     * "42" but not "7", and an empty list matches "" but not "42".
     */
    private boolean isItemCodeInRule(List<String> itemCodes, String itemCode) {
        boolean result = false;
        if (itemCodes != null && itemCodes.size() != 0) {
            for (String temp : itemCodes) {
                // "*" matches any item code
                if (TextUtils.equals(temp, itemCode) || TextUtils.equals(temp, "*")) {
                    result = true;
                    break;
                }
            }
        } else {
            if (TextUtils.isEmpty(itemCode)) {
                result = true;
            }
        }
        LogUtils.debug("Market", "Market>>> isItemCodeInRule " + itemCodes
                + " | " + itemCode + " " + result);
        return result;
    }

    /**
     * Compares all sixteen fields. Strings use TextUtils.equals, so two nulls count as equal. The
     * typeParams lists must both be null, or equal element by element and in order through
     * MarketTypeParam.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // typeCheck( instanceof will return FALSE if obj is null.)
        if (!(o instanceof MarketRule)) {
            return false;
        }

        // cast to correct type
        MarketRule that = (MarketRule) o;

        // compare significant fields
        // Default: ALL
        if (!TextUtils.equals(that.getId(), this.getId())) {
            return false;
        }
        if (that.getContentId() != this.getContentId()) {
            return false;
        }
        if (!TextUtils.equals(that.getName(), this.getName())) {
            return false;
        }
        if (!TextUtils.equals(that.getUrl(), this.getUrl())) {
            return false;
        }
        if (that.getMarketType() != this.getMarketType()) {
            return false;
        }
        if (!TextUtils.equals(that.getDeveloper(), this.getDeveloper())) {
            return false;
        }
        if (that.getWidth() != this.getWidth()) {
            return false;
        }
        if (that.getHeight() != this.getHeight()) {
            return false;
        }
        if (that.getType() != this.getType()) {
            return false;
        }
        if (that.getTypeParams() == null && this.getTypeParams() == null) {
            //do nothing
        } else {
            if (that.getTypeParams() == null || this.getTypeParams() == null) {
                return false;
            } else {
                if (!that.getTypeParams().equals(this.getTypeParams())) {
                    return false;
                }
            }
        }

        if (that.getPosition() != this.getPosition()) {
            return false;
        }
        if (that.getAnimation() != this.getAnimation()) {
            return false;
        }
        if (that.getFrequency() != this.getFrequency()) {
            return false;
        }
        if (that.getTimeStart() != this.getTimeStart()) {
            return false;
        }
        if (that.getTimeEnd() != this.getTimeEnd()) {
            return false;
        }
        if (that.getPlayTimes() != this.getPlayTimes()) {
            return false;
        }

        return true;
    }

    public int getAnimation() {
        return animation;
    }

    public int getContentId() {
        return contentId;
    }

    public String getDeveloper() {
        return developer;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public int getMarketType() {
        return marketType;
    }

    public String getName() {
        return name;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public int getPosition() {
        return position;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public int getType() {
        return type;
    }

    public List<MarketTypeParam> getTypeParams() {
        return typeParams;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Mixes the same sixteen fields that equals compares, with 0 for null references, so equal
     * rules always get the same hash. The long time bounds are cast to int, which keeps only their
     * low 32 bits.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + (id == null ? 0 : id.hashCode());
        hash = 31 * hash + contentId;
        hash = 31 * hash + (name == null ? 0 : name.hashCode());
        hash = 31 * hash + (url == null ? 0 : url.hashCode());
        hash = 31 * hash + marketType;
        hash = 31 * hash + (developer == null ? 0 : developer.hashCode());
        hash = 31 * hash + width;
        hash = 31 * hash + height;
        hash = 31 * hash + type;
        hash = 31 * hash + (typeParams == null ? 0 : typeParams.hashCode());
        hash = 31 * hash + position;
        hash = 31 * hash + animation;
        hash = 31 * hash + frequency;
        hash = 31 * hash + (int)timeStart;
        hash = 31 * hash + (int)timeEnd;
        hash = 31 * hash + playTimes;
        return hash;
    }

    /**
     * Matches when any parameter's category code equals categoryCode exactly, whatever its item
     * codes; an empty or null code never matches. getMatchedMarketRule uses it for poster, topic,
     * page-flow and switch-mode triggers.
     */
    public boolean matchCategoryCode(String categoryCode) {
        if (TextUtils.isEmpty(categoryCode)) {
            return false;
        }
        for (MarketTypeParam param : typeParams) {
            if (param != null && TextUtils.equals(param.getCategoryCode(), categoryCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Last fallback for movie triggers. It looks only at parameters without item codes and
     * compares their category code with the first-segment form from getFirstCategoryCode. For
     * 'A#B', a parameter coded 'A#' matches but one coded 'A#B' does not.
     */
    public boolean matchCategoryCodeFirst(String categoryCode) {
        LogUtils.debug("Market", "matchCategoryCodeFirst="
                + categoryCode + "," + type);
        if (TextUtils.isEmpty(categoryCode)) {
            return false;
        }
        for (MarketTypeParam param : typeParams) {
            if (param != null) {
                if (param.getItemCodes() == null || param.getItemCodes().size() == 0) {
                    if (TextUtils.equals(param.getCategoryCode(), getFirstCategoryCode(categoryCode))) {
                        LogUtils.debug("Market", "match item=" + param);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Middle fallback for movie triggers. Like matchCategoryCodeFirst, but the parameter's code
     * must equal the whole given code, so a parameter coded 'A#B' with no item codes matches
     * 'A#B'.
     */
    public boolean matchCategoryCodeSecond(String categoryCode) {
        LogUtils.debug("Market", "matchCategoryCodeSecond="
                + categoryCode + "," + type);
        if (TextUtils.isEmpty(categoryCode)) {
            return false;
        }
        for (MarketTypeParam param : typeParams) {
            if (param != null) {
                if (param.getItemCodes() == null || param.getItemCodes().size() == 0) {
                    if (TextUtils.equals(param.getCategoryCode(), categoryCode)) {
                        LogUtils.debug("Market", "match item=" + param);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches when a parameter carries exactly this tab code and the rule is inside its time
     * window. No other matcher here checks inMarketTime.
     */
    public boolean matchLauncherTabCode(String categoryCode) {
        if (TextUtils.isEmpty(categoryCode)) {
            return false;
        }
        for (MarketTypeParam param : typeParams) {
            if (param != null) {
                if (TextUtils.equals(param.getCategoryCode(), categoryCode)) {
                    if (inMarketTime(this)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Needs an exact category code match and then the item test in isItemCodeInRule; a null
     * typeParams list returns false. TextUtils.equals treats two nulls as equal, so a null
     * categoryCode matches a parameter whose code is null.
     */
    public boolean matchParams(String categoryCode, String itemCode) {
        if (typeParams == null) {
            return false;
        }
        for (MarketTypeParam param : typeParams) {
            if (param != null) {
                if (TextUtils.equals(param.getCategoryCode(), categoryCode)) {
                    if (isItemCodeInRule(param.getItemCodes(), itemCode)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeParams(List<MarketTypeParam> typeParams) {
        this.typeParams = typeParams;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Wraps each MarketTypeParam in braces and follows it with a comma, so a non-empty list ends
     * with a trailing comma.
     */
    @Override
    public String toString() {
        String paramStr = "";

        if (typeParams != null) {
            for (MarketTypeParam typeParam : typeParams) {
                paramStr = paramStr + "{" + typeParam + "},";
            }
        }

        return "{" +
                "id:" + id +
                ",contentId:" + contentId +
                ",name:" + name +
                ", url:" + url +
                ", marketType:" + marketType +
                ", developer:" + developer +
                ", width:" + width +
                ", height:" + height +
                ", type:" + type +
                ", typeParamStr:" + paramStr +
                ", position:'" + position +
                ", animation:'" + animation +
                ", frequency:" + frequency +
                ", timeStart:'" + timeStart +
                ", timeEnd:" + timeEnd +
                ", playTimes:" + playTimes +
                "}";
    }

    /**
     * Orders rules by ascending timeStart, so Collections.sort in MarketRuleResult puts the
     * earliest-starting rule first. The long difference is cast to int, and a null argument
     * compares as equal.
     */
    @Override
    public int compareTo(MarketRule another) {
        return another != null ? (int)(this.timeStart - another.timeStart) : 0;
    }
}
