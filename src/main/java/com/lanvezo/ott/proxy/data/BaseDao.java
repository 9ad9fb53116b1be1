/*
 * Gives the content DAOs shared constants and helpers. The content tables keep the content type,
 * CP name and CMS id in generic Remain1 to Remain3 columns. Two parallel lists map English
 * content-type codes to Chinese display names by index. The nested ContentTypes class builds the
 * SQL placeholder list used to match rows outside the known types. Subclasses use convertTypes to
 * turn a cursor of type names into an ordered list without duplicates that ends with the "other"
 * bucket. The remaining helpers read cursor columns by name, reach the shared Context and format
 * the current time.
 */
package com.lanvezo.ott.proxy.data;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BaseDao {
    public static final String KEY_CONTENT_TYPE = "Remain1";
    public static final String KEY_CP_NAME = "Remain2";
    public static final String KEY_CMS_ID = "Remain3";
    public static final String SORT_ORDER_DESC = "CreateTime DESC";
    /**
     * Binds ItemCode first and then the CMS id kept in Remain3, in that order.
     */
    public static final String WHERE_CP = "ItemCode=? and Remain3=?";

    public static final String WHERE_CP_TYPE = KEY_CONTENT_TYPE + "=?";
    public static final String WHERE_CP_ITEM_ONLY = "ItemCode=? ";

    public static final String[] TYPE_FIELDS = {
            KEY_CONTENT_TYPE
    };

    /**
     * The code list and the name list must keep the same length and order, since every mapping
     * here converts by shared index.
     */
    public static class ContentTypes {
        public static final List<String> CONTENT_TYPES_EN = Arrays.asList("movie", "series", "children", "funny",
                "life", "jiaoyu", "ysdw", "sports", "comci");// 必须保证该字段和下面字段一一对应
        public static final List<String> CONTENT_TYPES = Arrays.asList("电影", "电视剧", "少儿", "综艺", "生活",
                "教育", "有声读物", "体育", "动漫");
        public static String param = "";
        public static final String WHERE_CP_TYPE_OTHER;

        static {
            // With 9 codes this builds "(?,?,?,?,?,?,?,?,?)", with one placeholder per code and
            // commas only between them.
            StringBuilder builder = new StringBuilder("(");
            for (int i = 0; i < CONTENT_TYPES_EN.size(); i++) {
                builder.append("?");
                if (i < CONTENT_TYPES_EN.size() - 1) {
                    builder.append(",");
                }
            }
            param = builder.append(")").toString();
            // The caller must bind all 9 English codes in list order; rows whose Remain1 is null
            // or holds any other value match.
            WHERE_CP_TYPE_OTHER = KEY_CONTENT_TYPE + " is null or " + KEY_CONTENT_TYPE + " not in " + param;
        }
    }

    public static final List<String> CONTENT_TYPES_EN = ContentTypes.CONTENT_TYPES_EN;
    public static final List<String> CONTENT_TYPES = ContentTypes.CONTENT_TYPES;
    /**
     * convertTypes places this name after all known types.
     */
    public static final String CONTENT_OTHER = "其他";// 其他类型要放在最后面
    public static final String AUDIO_CONTENT_TYPE = "ysdw"; // 有声读物的内容类型
    public static final String CONTENT_OTHER_EN = "others";
    public final String WHERE_CP_TYPE_OTHER = ContentTypes.WHERE_CP_TYPE_OTHER;

    private final SimpleDateFormat dateFormatToSs = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    /**
     * Gives "" for null or unknown names, returns an English code unchanged, and maps a Chinese
     * name to the code at the same index; "动漫", at index 8, gives "comci".
     */
    public static String getContentTypeByName(String name) {
        if (name == null) return "";
        if (CONTENT_TYPES_EN.contains(name)){
            return name;
        }
        int index = CONTENT_TYPES.indexOf(name);

        if (index >= 0) {
            return CONTENT_TYPES_EN.get(index);
        }else {
            return "";
        }
    }

    public String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    public int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    /**
     * Reads column 0 of each row and marks its index in a sparse array, with slot 9
     * (CONTENT_TYPES.size()) for any unknown name. A second pass emits the marked names in list
     * order, so duplicates collapse. Rows "体育", "电影", "体育", "x" give ["电影", "体育", "其他"]. The
     * cursor is left open for the caller to close.
     */
    public List<String> convertTypes(Cursor c) {
        List<String> types = new ArrayList<>();
        SparseIntArray typeArrays = new SparseIntArray(CONTENT_TYPES.size() + 1);//存储类别。
        try {
            while (c.moveToNext()) {
                String type = StringUtils.safeString(c.getString(0));
                if (CONTENT_TYPES.contains(type)) {
                    int idx = CONTENT_TYPES.indexOf(type);
                    typeArrays.put(idx, 1);
                } else {
                    typeArrays.put(CONTENT_TYPES.size(), 1);
                }
            }


            // The result list is filled only in this pass, so a Throwable raised while reading
            // rows is printed and an empty list is returned.
            for (int i = 0; i < CONTENT_TYPES.size() + 1; i++) {
                if (typeArrays.get(i) == 1) {
                    if (i == CONTENT_TYPES.size()) {
                        types.add(CONTENT_OTHER);
                    } else {
                        types.add(CONTENT_TYPES.get(i));
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return types;
    }

    /**
     * Turns an English code into its Chinese name ("series" gives "电视剧"), keeps a known Chinese
     * name, and maps anything else, including null or empty, to CONTENT_OTHER.
     */
    public String convertTypesToUni(int i, String type) {
        if (StringUtils.isNotNull(type)) {
            if (CONTENT_TYPES_EN.contains(type)) {
                int idx = CONTENT_TYPES_EN.indexOf(type);
                type = CONTENT_TYPES.get(idx);
            } else if (CONTENT_TYPES.contains(type)) {
                // CP返回中文
            } else {
                type = CONTENT_OTHER;
            }
        } else {
            type = CONTENT_OTHER;
        }
        return type;
    }

    public Context getContext() {
        return GlobalContext.getInstance().getContext();
    }

    /**
     * Returns the current local time as a 14-digit yyyyMMddHHmmss string, using this instance's
     * formatter.
     */
    public String yearEndSecond(){
        return dateFormatToSs.format(new Date());
    }
}
