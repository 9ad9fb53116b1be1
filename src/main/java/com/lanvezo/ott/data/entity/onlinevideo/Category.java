/*
 * Models one catalogue column (code, name, parent, images, badge) and classifies it through an
 * integer type from 1 to 4 and an integer filter flag, which the boolean checks compare against
 * the private constants. The extra code can hold several '|'-separated segments, of which the
 * album category code is the first. The private mock routine can retag a column as an album
 * category list with a fixed extra code, chosen by parent code and position.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.utils.LogUtils;

public class Category {

    /**
     * 普通专辑分类
     */
    private static final int CATEGORY_TYPE_NORMAL = 1;
    /**
     * 推荐专辑
     */
    private static final int CATEGORY_TYPE_RECOMMEND = 2;
    /**
     * 专辑分类列表
     */
    private static final int CATEGORY_TYPE_ALBUM_CATEGORY = 3;
    /**
     * 专辑
     */
    private static final int CATEGORY_TYPE_ALBUM = 4;

    /**
     * Only the value 1 shows the filter menu, so 0 or any other value hides it.
     */
    private static final int DO_NOT_SHOW_FILTER = 0;
    private static final int SHOW_FILTER = 1;

    /**
     * 栏目CODE
     */
    private String code;
    /**
     * 栏目名称
     */
    private String name;
    /**
     * 父栏目CODE
     */
    private String parentCode;
    /**
     * 下级栏目总数
     */
    private String count;
    /**
     * 角标描述
     */
    private String Desc;

    /**
     * 取值范围为1--4
     * 1表示普通专辑，2表示这是一个推荐专辑，
     * 3表示这是一个专辑分类列表；
     * 4表示这是一个专辑
     */
    private int categoryType = 1;

    /**
     * 扩展CODE，以'|'分隔时首段为专辑分类CODE
     */
    private String extraCode = "";

    /**
     * 是否显示筛选菜单
     */
    private int showFilter = 0;

    /**
     * 模板CODE
     */
    private String templateCode;
    /**
     * Position of the column under its parent, compared by the mock routine against 2 and 6.
     */
    private int sequence;// 位置序号
    //竖图
    private String verticalPic;
    //横图
    private String horizontalPic;

    /**
     * 角标展示位置
     */
    private int markPosition;
    //角标图
    private String markImageUrl;
    //背景图
    private String backgroundPic;
    private String name2;

    public Category() {
    }

    /**
     * 按父栏目CODE和位置，将特定栏目改为专辑分类列表
     */
    private void mockTopicCategory() {
        // parentCode must be non-null here, because the checks below call equalsIgnoreCase on it
        // and a null would throw NullPointerException.
        LogUtils.debug("Category", "mockTopicCategory,parentCode=%s,sequence=%d", parentCode, sequence);
        // The parent code is matched ignoring case, so "smg_yueme_movienew#" with sequence 6 still
        // reaches the second branch and gets extraCode "OTT_ZT_SH"; pairs that match no branch
        // keep their type and extra code.
        if (parentCode.equalsIgnoreCase("SMG_YUEME_MOVIENEW#") && 2 == sequence) {
            categoryType = CATEGORY_TYPE_ALBUM_CATEGORY;
            extraCode = "OTT_ZT_DY";
        } else if (parentCode.equalsIgnoreCase("SMG_YUEME_MOVIENEW#") && 6 == sequence) {
            categoryType = CATEGORY_TYPE_ALBUM_CATEGORY;
            extraCode = "OTT_ZT_SH";
        } else if (parentCode.equalsIgnoreCase("SMG_YUEME_SERIESNEW#") && 6 == sequence) {
            categoryType = CATEGORY_TYPE_ALBUM_CATEGORY;
            extraCode = "OTT_ZT_JJ";
        }
    }

    public String getAlbumCategoryCode() {
        // The pipe is escaped because split takes a regex, and split drops trailing empty
        // segments: "A|B" gives "A", but "A|" yields one segment and so returns "A|" whole.
        String[] arr = extraCode.split("\\|");
        if (arr.length > 1) {
            return arr[0];
        } else {
            // With no separator, including the default empty string, the whole extra code is
            // returned.
            return extraCode;
        }
    }

    public String getBackgroundPic() {
        return backgroundPic;
    }

    public String getCode() {
        return code;
    }

    public String getCount() {
        return count;
    }

    public String getDesc() {
        return Desc;
    }

    public String getExtraCode() {
        return extraCode;
    }

    public String getHorizontalPic() {
        return horizontalPic;
    }

    public String getName() {
        return name;
    }

    public String getName2() {
        return name2;
    }

    public String getParentCode() {
        return parentCode;
    }

    public int getSequence() {
        return sequence;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public String getVerticalPic() {
        return verticalPic;
    }

    /**
     * 当前的栏目是否是专辑
     */
    public boolean isAlbum() {
        // The type defaults to 1, so a column counts as an album only when type 4 was explicitly
        // set.
        return categoryType == CATEGORY_TYPE_ALBUM;
    }

    /**
     * 当前的栏目是否是专辑分类列表
     */
    public boolean isAlbumCategory() {
        return categoryType == CATEGORY_TYPE_ALBUM_CATEGORY;
    }

    public boolean isRecommendType() {
        return categoryType == CATEGORY_TYPE_RECOMMEND;
    }

    /**
     * 该栏目是否显示筛选菜单
     */
    public boolean shouldShowFilter() {
        // The flag defaults to 0, so the menu stays hidden unless it is set to exactly 1.
        return showFilter == SHOW_FILTER;
    }

    @Override
    public String toString() {
        return "Category{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", parentCode='" + parentCode + '\'' +
                ", count='" + count + '\'' +
                ", Desc='" + Desc + '\'' +
                ", categoryType=" + categoryType +
                ", extraCode='" + extraCode + '\'' +
                ", showFilter=" + showFilter +
                ", templateCode='" + templateCode + '\'' +
                ", sequence=" + sequence +
                ", verticalPic='" + verticalPic + '\'' +
                ", horizontalPic='" + horizontalPic + '\'' +
                ", markPosition=" + markPosition +
                ", markImageUrl='" + markImageUrl + '\'' +
                ", backgroundPic='" + backgroundPic + '\'' +
                '}';
    }
}
