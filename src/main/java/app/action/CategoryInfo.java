/*
 * Parses one '|'-separated category label into public fields, setting errorCode to -1 when it has
 * fewer than four segments. Segment 3 is the name and segment 4 the code, with "%23" turned into
 * '#'. Segment 6 holds the display flags and segment 8 an extra value. Segment 1 is the numeric
 * type, which stays 1 if it is missing or not numeric.
 */
package app.action;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

public class CategoryInfo
{
    public int categoryType = 1;

    public String categoryName = "";
    public String categoryCode = null;

    public String templateDisplayFlag = "";

    //分类显示标志，取自显示标志字段的倒数第二个字符
    public String categoryDisplayFlag = "";

    // 解析错误码
    public int errorCode = 0;

    public String extra = "";

    public CategoryInfo(String strLabel) {
        // String.split drops trailing empty segments, so "0|1|x|News||" yields exactly four
        // segments and leaves the code, flags and extra at their defaults.
        String[] arrSegments = strLabel.split("\\|");
        if (arrSegments == null || arrSegments.length < 4) {
            errorCode = -1;
            return;
        }

        String index = arrSegments[0];
        String type = arrSegments[1];
        String child = arrSegments[2];
        categoryName = arrSegments[3];
        if(arrSegments.length > 8){
            extra = arrSegments[8];
        }

        if (arrSegments.length >= 7) {
            String displayTag = arrSegments[6];
            disposeSpecialDisplayFlag(displayTag);
        }

        String selected = "";
        if (arrSegments.length >= 8) {
            selected = arrSegments[7];
        }

        if (arrSegments.length >= 5) {
            categoryCode = arrSegments[4];
            // The replacement happens when "%23" occurs anywhere in the code; then every
            // occurrence becomes '#'.
            if (categoryCode.indexOf("%23") >= 0) {
                categoryCode = categoryCode.replace("%23", "#");
                LogUtils.showLog("categoryCode " + categoryCode);
            }
        }

        if (!TextUtils.isEmpty(type)) {
            try {
                // A non-numeric type is printed and ignored, keeping categoryType at 1.
                categoryType = Integer.parseInt(type);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The last character becomes the template flag. For "AB" the flags are "B" and "A"; a single
     * character sets only the template flag, and "" leaves both unchanged.
     */
    public final void disposeSpecialDisplayFlag(String strDisplayFlag) {
        int strLength = strDisplayFlag.length();
        LogUtils.showLog("disposeSpecialDisplayFlag,strLength=" + strLength);

        if (strLength > 0) {
            int indexTemplate = strLength -1;
            templateDisplayFlag = String.valueOf(strDisplayFlag.charAt(indexTemplate));
        }
        if (strLength > 1) {
            int indexCategory = strLength -2;
            categoryDisplayFlag = String.valueOf(strDisplayFlag.charAt(indexCategory));
        }
        LogUtils.showLog("disposeSpecialDisplayFlag, mTemplateDisplayFlag= " + templateDisplayFlag
                + ",mCategoryDisplayFlag=" + categoryDisplayFlag);
    }
}
