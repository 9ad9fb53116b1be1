/*
 * Turns a voice assistant's JSON slot result into a SearchParams object, then derives from it a
 * search request parameter map, a results page title, a single search keyword and a click report.
 * parseSearchResponse passes each slot to applySlot. putSearchParams, getSearchTitle and
 * getSearchKeyword each branch on the category argument: they take a music, education or game path
 * for those names and a general path when it is empty. Content type codes come from
 * getContentTypeCode, which fills the static sContentTypeCodes map on first use and lets the
 * device's child or education mode override the category. All methods are static; the SearchParams
 * instance carries the parsed values from one step to the next.
 */
package app.countdown2;

import android.content.Context;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.search.SearchItem;
import com.lanvezo.ott.utils.StringUtils;

import app.mode.ModeProxy;
import app.provider.ServiceLocator;
import app.qos.log.PositionClickEvnoRio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
/**
 * 语音搜索工具类。
 *
 * 解析讯飞语音搜索返回的 slot 结果，组装搜索请求参数、搜索标题与搜索关键字。
 * 只提供静态方法。
 */
public class VoiceSearchUtils {

    /**
     * 语音搜索结果的结构化参数容器。
     *
     * 字段初始为空字符串，由 applySlot 按讯飞返回的 slot 填入。
     */
    public static class SearchParams {
        // --- 通用字段 ---

        /** 分辨率 (slot: resolution) */
        public String rawText;

        /** 名称 (slot: name) */
        public String itemName = "";

        /** 内容类别 */
        public String category = "";

        /** 日期(起始) */
        public String date = "";

        /** 日期(结束) */
        public String endDate = "";

        /** 年代 */
        public String decade = "";

        /** 地区 */
        public String area = "";

        /** 标签 */
        public String tag = "";

        /** 集数 */
        public String episode = "";

        /** 季 */
        public String season = "";

        /** 演员 */
        public String actor = "";

        /** 导演 */
        public String director = "";

        /** 评分描述: 如"好评" */
        public String scoreLevel = "";

        /** 时间描述: 如"最新" */
        public String timeSort = "";

        /** 热度描述: 如"热门" */
        public String popularity = "";

        /** 付费描述: "收费"/"vip" 视为付费 */
        public String payment = "";

        /** 制片公司 */
        public String company = "";

        // --- 音乐专用字段 ---

        /** 歌曲名 */
        public String song = "";

        /** 艺人 */
        public String artist = "";

        /** 更多艺人 */
        public String moreArtist = "";

        /** 组合/乐队 */
        public String band = "";

        /** 风格 */
        public String genre = "";

        /** 语种 */
        public String language = "";

        /** 音乐标签 */
        public String tags = "";

        // --- 教育专用字段 ---

        /** 教育搜索关键字 */
        public String eduKeyword = "";

        /** 年级 */
        public String grade = "";

        /** 科目 */
        public String subject = "";

        /** 品牌 */
        public String brand = "";

        /** 册次 */
        public String volume = "";

        /** 课号 */
        public String chapterNo = "";

        /** 出版社 */
        public String publishing = "";

        // --- 游戏专用字段 ---

        /** 游戏是否收费: "1" 为收费 */
        public String price = "";

        /** 游戏更多关键词 */
        public String keyword = "";
    }

    // =====================================================================
    //  slot 解析
    // =====================================================================

    /**
     * 将讯飞语音搜索返回的单个 slot 写入 SearchParams 的对应字段。
     * 未识别的 slot 名称被忽略。
     *
     * @param params SearchParams 实例，slot 解析后字段填充于此
     * @param slot   讯飞返回的单个 slot JSON 对象
     */
    public static void applySlot(SearchParams params, JsonObject slot) {
        // If the slot has no "name" member, get returns null and getAsString throws a
        // NullPointerException. parseSearchResponse catches it, but a direct caller must handle
        // it.
        String slotName = slot.get("name").getAsString();

        // Names are matched ignoring case. Each branch reads "value" as a string, so a slot
        // without "value" throws here. When two slots share a name, the later one overwrites the
        // earlier field.
        if ("name".equalsIgnoreCase(slotName)) {
            // slot: name → 名称
            params.itemName = slot.get("value").getAsString();

        } else if ("category".equalsIgnoreCase(slotName)) {
            // slot: category → 内容分类
            params.category = slot.get("value").getAsString();

        } else if ("datetime.date".equalsIgnoreCase(slotName)) {
            // slot: datetime.date → 日期起始
            params.date = slot.get("value").getAsString();

        } else if ("datetime.endDate".equalsIgnoreCase(slotName)) {
            // slot: datetime.endDate → 日期结束，配合 date 生成年份范围
            params.endDate = slot.get("value").getAsString();

        } else if ("area".equalsIgnoreCase(slotName)) {
            // slot: area → 地区
            params.area = slot.get("value").getAsString();

        } else if ("tag".equalsIgnoreCase(slotName)) {
            // slot: tag → 标签
            params.tag = slot.get("value").getAsString();

        } else if ("decade".equalsIgnoreCase(slotName)) {
            // slot: decade → 年代
            params.decade = slot.get("value").getAsString();

        } else if ("episode".equalsIgnoreCase(slotName)) {
            // slot: episode → 集数
            params.episode = slot.get("value").getAsString();

        } else if ("season".equalsIgnoreCase(slotName)) {
            // slot: season → 季
            params.season = slot.get("value").getAsString();

        } else if ("actor".equalsIgnoreCase(slotName)) {
            // slot: actor → 演员
            params.actor = slot.get("value").getAsString();

        } else if ("director".equalsIgnoreCase(slotName)) {
            // slot: director → 导演
            params.director = slot.get("value").getAsString();

        } else if ("scoreDescr".equalsIgnoreCase(slotName)) {
            // slot: scoreDescr → 评分描述
            params.scoreLevel = slot.get("value").getAsString();

        } else if ("timeDescr".equalsIgnoreCase(slotName)) {
            // slot: timeDescr → 时间描述
            params.timeSort = slot.get("value").getAsString();

        } else if ("popularity".equalsIgnoreCase(slotName)) {
            // slot: popularity → 热度
            params.popularity = slot.get("value").getAsString();

        } else if ("company".equalsIgnoreCase(slotName)) {
            // slot: company → 制片公司
            params.company = slot.get("value").getAsString();

        } else if ("payment".equalsIgnoreCase(slotName)) {
            // slot: payment → 付费描述
            params.payment = slot.get("value").getAsString();

        } else if ("resolution".equalsIgnoreCase(slotName)) {
            // slot: resolution → 分辨率
            params.rawText = slot.get("value").getAsString();

        } else if ("eduMediakeyword".equalsIgnoreCase(slotName)) {
            // slot: eduMediakeyword → 教育搜索关键字
            params.eduKeyword = slot.get("value").getAsString();

        } else if ("grade".equalsIgnoreCase(slotName)) {
            // slot: grade → 年级
            params.grade = slot.get("value").getAsString();

        } else if ("subject".equalsIgnoreCase(slotName)) {
            // slot: subject → 科目
            params.subject = slot.get("value").getAsString();

        } else if ("brand".equalsIgnoreCase(slotName)) {
            // slot: brand → 品牌
            params.brand = slot.get("value").getAsString();

        } else if ("volume".equalsIgnoreCase(slotName)) {
            // slot: volume → 册次
            params.volume = slot.get("value").getAsString();

        } else if ("chapterNo".equalsIgnoreCase(slotName)) {
            // slot: chapterNo → 课号
            params.chapterNo = slot.get("value").getAsString();

        } else if ("publishing".equalsIgnoreCase(slotName)) {
            // slot: publishing → 出版社
            params.publishing = slot.get("value").getAsString();

        } else if ("price".equalsIgnoreCase(slotName)) {
            // slot: price → 游戏是否收费
            params.price = slot.get("value").getAsString();

        } else if ("keyword".equalsIgnoreCase(slotName)) {
            // slot: keyword → 游戏更多关键词
            params.keyword = slot.get("value").getAsString();

        } else if ("song".equalsIgnoreCase(slotName)) {
            // slot: song → 歌曲名
            params.song = slot.get("value").getAsString();

        } else if ("artist".equalsIgnoreCase(slotName)) {
            // slot: artist → 艺人
            params.artist = slot.get("value").getAsString();

        } else if ("moreArtist".equalsIgnoreCase(slotName)) {
            // slot: moreArtist → 更多艺人
            params.moreArtist = slot.get("value").getAsString();

        } else if ("band".equalsIgnoreCase(slotName)) {
            // slot: band → 组合/乐队
            params.band = slot.get("value").getAsString();

        } else if ("genre".equalsIgnoreCase(slotName)) {
            // slot: genre → 风格
            params.genre = slot.get("value").getAsString();

        } else if ("lang".equalsIgnoreCase(slotName)) {
            // slot: lang → 语种
            params.language = slot.get("value").getAsString();

        } else if ("tags".equalsIgnoreCase(slotName)) {
            // slot: tags → 音乐标签
            params.tags = slot.get("value").getAsString();
        }
    }

    // =====================================================================
    //  解析讯飞返回的 JSON 搜索结果
    // =====================================================================

    /**
     * 解析讯飞语音搜索返回的 JSON 响应，填充 SearchParams。
     *
     * JSON 结构:
     * [{ "slots": [{ "name": "slotName", "value": "slotValue" }] }]
     *
     * - 取响应数组第0个元素的 slots 数组，遍历每个 slot 调用 applySlot
     * - 解析出错时打印异常，返回已填充的部分(可能为空)
     *
     * @param jsonStr 讯飞返回的完整 JSON 字符串
     * @return 解析后的 SearchParams 实例
     */
    public static SearchParams parseSearchResponse(String jsonStr) {
        // Created before the try block so that a parse failure still returns an object. Its fields
        // then keep their defaults: empty strings, except rawText, which stays null.
        SearchParams params = new SearchParams();
        try {
            // The cast assumes the root is a JSON array. Any other root throws ClassCastException,
            // which the catch below absorbs, and the method returns the unfilled params.
            JsonArray jsonArray = (JsonArray) new JsonParser().parse(jsonStr);
            if (jsonArray != null && jsonArray.size() > 0) {
                // 只取数组第0个元素
                JsonObject jsonRoot = jsonArray.get(0).getAsJsonObject();
                // getAsJsonArray returns null when the first element has no "slots" member, and
                // the null check below handles that case.
                JsonArray arraySlots = jsonRoot.getAsJsonArray("slots");
                if (arraySlots != null && arraySlots.size() > 0) {
                    // The size is read once into m, because the loop never changes the array.
                    for (int i = 0, m = arraySlots.size(); i < m; i++) {
                        // getAsJsonObject throws if an element is not an object, and the catch
                        // then ends the loop. For slots [name, 5, category], itemName is set but
                        // category stays empty, so the result can be partly filled.
                        JsonObject slot = arraySlots.get(i).getAsJsonObject();
                        if (slot != null) {
                            applySlot(params, slot);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Every Throwable is swallowed, so callers never see a parse error. An empty result
            // and a failed parse look the same apart from which fields got set.
            e.printStackTrace();
        }
        return params;
    }

    // =====================================================================
    //  工具方法
    // =====================================================================

    /** 非空字符串才放入 Map，空值不占位 */
    public static void putIfNotNull(HashMap<String, String> map, String key, String value) {
        // Emptiness is judged by StringUtils.isNull. A value that passes overwrites any existing
        // entry for the key; one that fails leaves the map untouched.
        if (!StringUtils.isNull(value)) {
            map.put(key, value);
        }
    }

    /** 仅在 key 尚未有值时填入，不覆盖已有值 */
    public static void putIfAbsent(HashMap<String, String> map, String key, String value) {
        // Writes only when the key has no usable value yet. The music path relies on this so that
        // tags become "keywords" only when song did not already fill it.
        if (!StringUtils.isNull(value) && StringUtils.isNull(map.get(key))) {
            map.put(key, value);
        }
    }

    /** 将值加入列表，含 "|" 时按 "|" 拆分；跳过空值和已存在的值 */
    public static void addDistinctValues(List<String> list, String value) {
        // Values are kept in first-seen order. For example, adding "A|B" and then "B|C" to an
        // empty list gives [A, B, C].
        if (StringUtils.isNotNull(value)) {
            if (value.contains("|")) {
                // The pipe is escaped because split takes a regex, where a bare "|" means
                // alternation. Empty parts such as the middle one in "A||B" are skipped.
                for (String part : value.split("\\|")) {
                    if (StringUtils.isNotNull(part) && !list.contains(part)) {
                        list.add(part);
                    }
                }
            } else if (!list.contains(value)) {
                list.add(value);
            }
        }
    }

    /** 无分隔符拼接列表中的非空值 */
    public static String joinValues(List<String> list) {
        // The empty separator runs the values together, so the education keywords ["三年级", "数学"]
        // become "三年级数学".
        return joinValues(list, "");
    }

    /** 用分隔符拼接列表中的非空值，重复值只保留一次 */
    public static String joinValues(List<String> list, String separator) {
        // Tracks values already written so that each one appears once. ["A", "", "A", "B"] joined
        // with "|" gives "A|B": the empty entry and the second "A" are dropped.
        List<String> seen = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (String value : list) {
            if (StringUtils.isNotNull(value)) {
                if (!seen.contains(value)) {
                    // The separator goes only between values, never before the first or after the
                    // last.
                    if (builder.length() > 0) {
                        builder.append(separator);
                    }
                    builder.append(value);
                    seen.add(value);
                }
            }
        }
        return builder.toString();
    }

    // =====================================================================
    //  构建搜索请求参数
    // =====================================================================

    /** 有 category 时按分类组装参数，否则按通用字段组装 */
    public static void putSearchParams(HashMap<String, String> map, String category, SearchParams params) {
        // The branch depends on the category argument, not on params.category. The parsed category
        // slot is still used as the content type in the general path and as the genre in the game
        // path.
        if (StringUtils.isNotNull(category)) {
            putTypedSearchParams(map, category, params);
        } else {
            putGeneralSearchParams(map, params);
        }
    }

    /** 音乐/教育/游戏分类的请求参数 */
    public static void putTypedSearchParams(HashMap<String, String> map, String category, SearchParams params) {
        // Every typed branch gets contenttype first. For a category other than the three handled
        // below, this is the only parameter added. In child or education mode the code comes from
        // the mode, not the category.
        putIfNotNull(map, "contenttype", getContentTypeCode(category));
        if ("音乐".equalsIgnoreCase(category)) {
            // The song takes the "keywords" slot first; tags can fill it only later, through
            // putIfAbsent.
            putIfNotNull(map, "keywords", params.song);
            // Merges artist, moreArtist and band into one list. Artist "A|B", moreArtist "B" and
            // band "C" give actor "A|B|C".
            List<String> artists = new ArrayList<>();
            addDistinctValues(artists, params.artist);
            addDistinctValues(artists, params.moreArtist);
            addDistinctValues(artists, params.band);
            if (!artists.isEmpty()) {
                putIfNotNull(map, "actor", joinValues(artists, "|"));
            }
            putIfAbsent(map, "keywords", params.tags);
            putIfNotNull(map, "genre", params.genre);
            putIfNotNull(map, "language", params.language);
            putIfNotNull(map, "region", params.area);
        } else if ("教育".equalsIgnoreCase(category)) {
            // The order of these calls is the order in which the parts are concatenated into
            // "keywords".
            ArrayList<String> keywords = new ArrayList<>();
            addDistinctValues(keywords, params.eduKeyword);
            addDistinctValues(keywords, params.grade);
            addDistinctValues(keywords, params.subject);
            addDistinctValues(keywords, params.brand);
            addDistinctValues(keywords, params.volume);
            addDistinctValues(keywords, params.chapterNo);
            addDistinctValues(keywords, params.publishing);
            putIfNotNull(map, "language", params.language);
            putIfNotNull(map, "keywords", joinValues(keywords));
        } else if ("游戏".equalsIgnoreCase(category)) {
            ArrayList<String> keywords = new ArrayList<>();
            // The game name and the extra keyword are concatenated with no separator into
            // "keywords".
            addDistinctValues(keywords, params.itemName);
            addDistinctValues(keywords, params.keyword);
            putIfNotNull(map, "keywords", joinValues(keywords));
            // The category argument is already "游戏" here, so the parsed category slot is sent as
            // the genre. The price slot goes through unchanged as ispaid.
            putIfNotNull(map, "genre", params.category);
            putIfNotNull(map, "ispaid", params.price);
        }
    }

    /** 无分类时的通用请求参数 */
    public static void putGeneralSearchParams(HashMap<String, String> map, SearchParams params) {
        putIfNotNull(map, "keywords", params.itemName);
        // The content type comes from the parsed category slot, subject to the mode override in
        // getContentTypeCode.
        putIfNotNull(map, "contenttype", getContentTypeCode(params.category));
        putIfNotNull(map, "tag", params.tag);
        putIfNotNull(map, "region", params.area);
        // Both substrings below assume that date, and endDate when a range is sent, has at least
        // four characters.
        if (StringUtils.isNotNull(params.date)) {
            // 起止年份不同时传年份范围 "起|止"
            if (StringUtils.isNotNull(params.endDate) && !sameYearPrefix(params.date, params.endDate)) {
                // Start "2010-01-01" and end "2015-12-31" have different year prefixes, so year
                // becomes "2010|2015".
                putIfNotNull(map, "year", params.date.substring(0, 4) + "|" + params.endDate.substring(0, 4));
            } else {
                // Taken when endDate is empty or shares the year. Start "2020-01-01" with end
                // "2020-06-30" sends year "2020".
                putIfNotNull(map, "year", params.date.substring(0, 4));
            }
        }
        putIfNotNull(map, "season", params.season);
        putIfNotNull(map, "actor", params.actor);
        // The artist slot is used only when there is no actor. "A|B" splits into two names and is
        // sent as actor "A|B"; a single name "A" is sent as persons instead.
        if (StringUtils.isNull(params.actor)) {
            List<String> artists = new ArrayList<>();
            addDistinctValues(artists, params.artist);
            if (artists.size() > 1) {
                putIfNotNull(map, "actor", joinValues(artists, "|"));
            } else if (artists.size() == 1) {
                putIfNotNull(map, "persons", artists.get(0));
            }
        }
        // The sortField writes overwrite one another, so the last matching rule wins. With
        // timeSort "最新" and popularity "热门", sortField ends as "playcount".
        if ("最新".equalsIgnoreCase(params.timeSort)) {
            putIfNotNull(map, "sortField", "updatetime");
        }
        // Rating sort applies only when there is no time description, so "最新" together with "好评"
        // keeps "updatetime".
        if ("好评".equalsIgnoreCase(params.scoreLevel) && StringUtils.isNull(params.timeSort)) {
            putIfNotNull(map, "sortField", "ratinglevel");
        }
        if ("热门".equalsIgnoreCase(params.popularity)) {
            putIfNotNull(map, "sortField", "playcount");
        }
        putIfNotNull(map, "episode", params.episode);
        putIfNotNull(map, "company", params.company);
        // Falls back to the company as the keyword when no item name filled "keywords".
        if (StringUtils.isNull(map.get("keywords"))) {
            putIfNotNull(map, "keywords", params.company);
        }
        if (StringUtils.isNotNull(params.payment)) {
            // "收费" or "vip", in any case, maps to "1". Any other non-empty payment text, such as
            // "免费", maps to "0".
            putIfNotNull(map, "ispaid", !"收费".equalsIgnoreCase(params.payment) && !"vip".equalsIgnoreCase(params.payment) ? "0" : "1");
        }
    }

    // =====================================================================
    //  构建展示字符串
    // =====================================================================

    /**
     * 构建搜索结果页的标题。
     *
     * - 有 category → 走 buildTypedTitle 按分类拼接有效字段
     * - 否则 → 走 buildGeneralTitle 按通用字段拼接
     */
    public static String getSearchTitle(Context context, String category, SearchParams params) {
        // As in putSearchParams, the category argument picks between the typed and general title
        // builders.
        if (StringUtils.isNotNull(category)) {
            return buildTypedTitle(context, category, params);
        }
        return buildGeneralTitle(context, params);
    }

    /**
     * 取搜索关键字，按优先级返回第一个非空字段，都为空时返回空字符串。
     *
     * - 无 category → 通用字段: itemName > actor > artist > ... > decade > 年份
     * - 音乐/教育/游戏 → 按分类字段取值
     */
    public static String getSearchKeyword(Context context, String category, SearchParams params) {
        // Each branch returns the first non-empty field in its priority order. Only the first
        // match is used, so itemName "X" with actor "Y" yields "X".
        if (StringUtils.isNull(category)) {
            // === 无 category 的通用取值，优先级由上到下 ===
            if (StringUtils.isNotNull(params.itemName)) {
                return params.itemName;
            } else if (StringUtils.isNotNull(params.actor)) {
                return params.actor;
            } else if (StringUtils.isNotNull(params.artist)) {
                return params.artist;
            } else if (StringUtils.isNotNull(params.director)) {
                return params.director;
            } else if (StringUtils.isNotNull(params.category)) {
                return params.category;
            } else if (StringUtils.isNotNull(params.tag)) {
                return params.tag;
            } else if (StringUtils.isNotNull(params.area)) {
                return params.area;
            } else if (StringUtils.isNotNull(params.popularity)) {
                return params.popularity;
            } else if (StringUtils.isNotNull(params.payment)) {
                return params.payment;
            } else if (StringUtils.isNotNull(params.company)) {
                return params.company;
            } else if (StringUtils.isNotNull(params.season)) {
                return params.season;
            } else if (StringUtils.isNotNull(params.decade)) {
                return params.decade;
            } else if (StringUtils.isNotNull(params.date)) {
                // The date is reduced to its four-character year prefix by getYear.
                return getYear(params);
            }

        } else if ("音乐".equalsIgnoreCase(category)) {
            // === 音乐分类取值，优先级: song > artist > moreArtist > band > tags > genre > language > area ===
            if (StringUtils.isNotNull(params.song)) {
                return params.song;
            } else if (StringUtils.isNotNull(params.artist)) {
                return params.artist;
            } else if (StringUtils.isNotNull(params.moreArtist)) {
                return params.moreArtist;
            } else if (StringUtils.isNotNull(params.band)) {
                return params.band;
            } else if (StringUtils.isNotNull(params.tags)) {
                return params.tags;
            } else if (StringUtils.isNotNull(params.genre)) {
                return params.genre;
            } else if (StringUtils.isNotNull(params.language)) {
                return params.language;
            } else if (StringUtils.isNotNull(params.area)) {
                return params.area;
            }

        } else if ("教育".equalsIgnoreCase(category)) {
            // === 教育分类取值，优先级: eduKeyword > subject > grade > brand > volume > chapterNo > publishing ===
            if (StringUtils.isNotNull(params.eduKeyword)) {
                return params.eduKeyword;
            } else if (StringUtils.isNotNull(params.subject)) {
                return params.subject;
            } else if (StringUtils.isNotNull(params.grade)) {
                return params.grade;
            } else if (StringUtils.isNotNull(params.brand)) {
                return params.brand;
            } else if (StringUtils.isNotNull(params.volume)) {
                return params.volume;
            } else if (StringUtils.isNotNull(params.chapterNo)) {
                return params.chapterNo;
            } else if (StringUtils.isNotNull(params.publishing)) {
                return params.publishing;
            }

        } else if ("游戏".equalsIgnoreCase(category)) {
            // === 游戏分类取值，优先级: itemName > keyword > category > price ===
            if (StringUtils.isNotNull(params.itemName)) {
                return params.itemName;
            } else if (StringUtils.isNotNull(params.keyword)) {
                return params.keyword;
            } else if (StringUtils.isNotNull(params.category)) {
                return params.category;
            } else if (StringUtils.isNotNull(params.price)) {
                // Only the exact string "1" reads as paid; any other non-empty price reads as
                // "免费".
                return "1".equals(params.price) ? "收费" : "免费";
            }
        }

        // Reached when every field of the chosen branch is empty, or when the category is
        // non-empty but not one of the three handled names.
        return "";
    }

    /** 音乐/教育/游戏分类的标题：拼接分类字段，都为空时用分类名 */
    public static String buildTypedTitle(Context context, String category, SearchParams params) {
        // Fields are joined with single spaces by appendWord, in the order of the calls below.
        StringBuilder builder = new StringBuilder();
        if ("音乐".equalsIgnoreCase(category)) {
            appendWord(builder, params.song);
            appendWord(builder, params.artist);
            appendWord(builder, params.moreArtist);
            appendWord(builder, params.band);
            appendWord(builder, params.tags);
            appendWord(builder, params.genre);
            appendWord(builder, params.language);
            appendWord(builder, params.area);
            // The fixed category word is always appended, so music and education titles are never
            // empty. The category fallback below therefore applies only to a game with no fields
            // or an unhandled category.
            appendWord(builder, "音乐");
        } else if ("教育".equalsIgnoreCase(category)) {
            appendWord(builder, params.eduKeyword);
            appendWord(builder, params.grade);
            appendWord(builder, params.subject);
            appendWord(builder, params.brand);
            appendWord(builder, params.volume);
            appendWord(builder, params.chapterNo);
            appendWord(builder, params.publishing);
            appendWord(builder, "教育");
        } else if ("游戏".equalsIgnoreCase(category)) {
            appendWord(builder, params.itemName);
            appendWord(builder, params.keyword);
            appendWord(builder, params.category);
            if (StringUtils.isNotNull(params.price)) {
                appendWord(builder, "1".equals(params.price) ? "收费" : "免费");
            }
        }
        String words = builder.toString();
        // The title resource is formatted with exactly one argument: either the joined words or
        // the category name.
        String template = context.getString(R.string.voice_search_result_title);
        if (StringUtils.isNotNull(words)) {
            return String.format(template, builder.toString());
        }
        return String.format(template, category);
    }

    // buildGeneralTitle: 无分类时的标题，依次拼接非空字段:
    //   演员(无演员时用艺人) → 导演 → 名称 → 年份(起止同年时) → 制片公司 → 季 → 年代
    //   → 标签 → 地区 → 热度 → 类别 → 付费
    public static String buildGeneralTitle(Context context, SearchParams params) {
        StringBuilder builder = new StringBuilder();
        // The artist is used only when there is no actor, which mirrors the actor and persons rule
        // in putGeneralSearchParams.
        appendWord(builder, params.actor);
        if (StringUtils.isNull(params.actor) && StringUtils.isNotNull(params.artist)) {
            appendWord(builder, params.artist);
        }
        appendWord(builder, params.director);
        appendWord(builder, params.itemName);
        // The year is shown only when start and end share a year. A multi-year range, which the
        // request sends as "start|end", gets no year in the title.
        if (hasSameYear(params) && StringUtils.isNotNull(params.date)) {
            appendWord(builder, getYear(params));
        }
        appendWord(builder, params.company);
        appendWord(builder, params.season);
        appendWord(builder, params.decade);
        appendWord(builder, params.tag);
        appendWord(builder, params.area);
        appendWord(builder, params.popularity);
        appendWord(builder, params.category);
        appendWord(builder, params.payment);

        // Unlike buildTypedTitle, there is no fallback, so an empty builder formats the template
        // with an empty string.
        return String.format(context.getString(R.string.voice_search_result_title),
                builder.toString());
    }

    /** 仅当 date 和 endDate 年份相同时返回 true，用于决定年份是否加入标题 */
    public static boolean hasSameYear(SearchParams params) {
        String stringDate = params.date;
        String stringDateEnd = params.endDate;

        // Both dates are required. A single date with no end date never adds a year to the general
        // title.
        if (StringUtils.isNull(stringDate) || StringUtils.isNull(stringDateEnd)) {
            return false;
        }

        try {
            int PREFIX_LENGTH = 4; //只取年的标识

            // Both strings must be longer than four characters. A bare "2020" as the start gives
            // false even when the end is "2020-12-31".
            if ((stringDate.length() > PREFIX_LENGTH)
                    && (stringDateEnd.length() > PREFIX_LENGTH)) {
                String dateStart = stringDate.substring(0, PREFIX_LENGTH);
                String dateEnd = stringDateEnd.substring(0, PREFIX_LENGTH);
                return dateStart.equalsIgnoreCase(dateEnd);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /** 从 SearchParams.date 取前 4 位作为年份 */
    public static String getYear(SearchParams params) {
        if (StringUtils.isNull(params.date)) {
            return "";
        }
        // Assumes the date has at least four characters; "2021-05-01" yields "2021".
        return params.date.substring(0, 4);
    }

    /**
     * 将非空词追加到 StringBuilder，词间加空格分割。
     * 跳过空词: 调用方可直接传入可能为空的字段。
     */
    public static void appendWord(StringBuilder builder, String word) {
        if (StringUtils.isNotNull(word)) {
            // The first word is appended as is, and each later word gets a leading space. "a", "",
            // "b" give "a b" because the empty word is skipped by the outer check.
            if (StringUtils.isNull(builder.toString())) {
                builder.append(word);
            } else {
                builder.append(" ").append(word);
            }
        }
    }

    // sContentTypeCodes: 内容类型名 → 内部 code 的映射表，在 getContentTypeCode 首次调用时加载。
    public static HashMap<String, String> sContentTypeCodes = new HashMap<>();
    /**
     * Fills the name-to-code table. getContentTypeCode calls it whenever the map is empty, which
     * in practice means on first use.
     */
    public static void initContentTypeCodes() {
        sContentTypeCodes.put("电影", "1");
        sContentTypeCodes.put("电视剧", "2");
        sContentTypeCodes.put("娱乐", "3");
        sContentTypeCodes.put("新闻", "4");
        sContentTypeCodes.put("频道", "5");
        sContentTypeCodes.put("游戏", "6");
        sContentTypeCodes.put("少儿", "7");
        sContentTypeCodes.put("综艺", "8");
        sContentTypeCodes.put("纪实", "9");
        sContentTypeCodes.put("教育", "10");
        sContentTypeCodes.put("4K", "11");
        sContentTypeCodes.put("VR", "12");
        sContentTypeCodes.put("体育", "13");
        sContentTypeCodes.put("动漫", "14");
        sContentTypeCodes.put("电竞", "15");
        sContentTypeCodes.put("生活", "16");
        sContentTypeCodes.put("音乐", "17");
    }

    public static String getContentTypeCode(String category) {
        // 第一次调用前懒加载
        if (sContentTypeCodes.isEmpty()) {
            // The map is public and mutable, and this fill runs only while it is empty. An entry
            // added from outside beforehand would stop these entries from loading.
            initContentTypeCodes();
        }

        // 儿童模式和教育模式有固定的 contenttype
        ModeProxy modeSvr = ModeProxy.INSTANCE;
        // Child mode is checked before education mode, so when both are on the child content code
        // wins. Either mode ignores the category argument entirely.
        if (modeSvr.isChildMode()) {
            return sContentTypeCodes.get("少儿");
        } else if (modeSvr.isEducationMode()) {
            return sContentTypeCodes.get("教育");
        } else if (StringUtils.isNull(category)
                || "节目".equalsIgnoreCase(category)) {
            // "节目"类别不对应 contenttype code
            return "";
        } else if (sContentTypeCodes.containsKey(category)) {
            // Lookup is exact and case-sensitive, unlike the category comparisons elsewhere, so
            // "vr" finds nothing while "VR" matches.
            return sContentTypeCodes.get(category);
        } else {
            // Unknown names yield an empty code, which putIfNotNull then leaves out of the
            // request.
            return "";
        }
    }

    /**
     * 判断两个日期年份是否相同。
     * 用于 putGeneralSearchParams 决定 year 参数是否为年份范围。
     */
    public static boolean sameYearPrefix(String stringDate, String stringDateEnd) {
        // A null argument throws a NullPointerException, which is caught so the method returns
        // false. putGeneralSearchParams reads false as "different years" and sends a range.
        try {
            int PREFIX_LENGTH = 4; //只取年的标识

            // Strings of four characters or fewer give false. For example, start "2020" and end
            // "2020-05" would be sent as the range "2020|2020".
            if ((stringDate.length() > PREFIX_LENGTH)
                    && (stringDateEnd.length() > PREFIX_LENGTH)) {
                String dateStart = stringDate.substring(0, PREFIX_LENGTH);
                String dateEnd = stringDateEnd.substring(0, PREFIX_LENGTH);
                return dateStart.equalsIgnoreCase(dateEnd);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /** 上报搜索结果点击日志 */
    public static void reportSearchResultClick(Context context, SearchItem item, String category, SearchParams params, String eventId) {
        // Fills a position-click event for the search page with the clicked item's code, its title
        // and the caller's search event id.
        PositionClickEvnoRio evnoRio = new PositionClickEvnoRio();
        evnoRio.setPageName("SearchPage");
        evnoRio.setLinkValueCode(item.getCode());
        evnoRio.setItemName(item.getTitle());
        evnoRio.setSearchEventId(eventId);
        // The same derived keyword is reported as both the search word and the result word. It
        // depends on the category argument.
        String keyword = getSearchKeyword(context, category, params);
        evnoRio.setSearchKeyWord(keyword);
        evnoRio.setSearchResultWord(keyword);
        // The content type name comes from the parsed category slot, not from the category
        // argument, and defaults to "全部" when that slot is empty.
        evnoRio.setContentTypeName(StringUtils.isNotNull(params.category) ? params.category : "全部");
        // Reporting goes through the stats service supplied by ServiceLocator.
        ServiceLocator.getInstance().getStatsService().report(evnoRio);
    }

    // =====================================================================
    //  sVoiceSearchTypeNames: xiri 搜索类型 → 中文分类名 映射表
    // =====================================================================

    public static final HashMap<String, String> sVoiceSearchTypeNames = new HashMap<>();

    static {
        // The values match the category names compared in the typed branches above ("音乐", "游戏",
        // "教育"). This entry maps to the empty string, which is not one of them.
        sVoiceSearchTypeNames.put("xiri/com.iflytek.xiri.bestv.vod.search", "");
        sVoiceSearchTypeNames.put("xiri/com.iflytek.xiri.bestv.music.search", "音乐");
        sVoiceSearchTypeNames.put("xiri/com.iflytek.xiri.bestv.game.search", "游戏");
        sVoiceSearchTypeNames.put("xiri/com.iflytek.xiri.bestv.education.search", "教育");
    }
}
