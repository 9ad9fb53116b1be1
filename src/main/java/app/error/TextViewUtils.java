/*
 * Joins delimiter-separated text with a new connector, either in full or only as far as fits on
 * one line of a TextView.
 */
package app.error;

import android.widget.TextView;

public class TextViewUtils {

    /**
     * 处理TextView，使TextView内容按确定的分隔符分割，
     * 切换时按一行显示完整一组内容的方式显示
     */
    public static void setWrappedText(TextView tv, String text, String split, String connect){
        if(text == null || tv == null){
            return;
        }
        StringBuilder newText = new StringBuilder();
        // split is a regular expression, as String.split treats it, so characters such as '|' or
        // '.' must be escaped by callers.
        String[] tags = text.split(split);
        int measuredWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        if(tags != null && tags.length > 0){
            newText.append(tags[0]);
            for (int i = 1; i < tags.length; i++){
                // A part is added only while the joined string measures strictly less than the
                // content width, and the first part that overflows stops the loop, so later short
                // parts are dropped: with width 100, if "a" plus connect plus "b" measures 110,
                // only "a" is shown. The first part is kept even if it overflows, and a zero width
                // before layout leaves only it.
                float nextLineWidth = tv.getPaint().measureText(
                        newText.toString() + connect + tags[i]);
                if(nextLineWidth < measuredWidth){
                    newText.append(connect);
                    newText.append(tags[i]);
                }else{
                    break;
                }
            }
            tv.setText(newText.toString());
        }
    }

    /**
     * 把带分隔符的字串用新的分隔符连接
     *
     * @param text 被分割的字串
     * @param split 分隔符
     * @param connect 新的连接符
     */
    public static String joinParts(String text, String split, String connect){
        StringBuilder newText = new StringBuilder();
        // A null text yields an empty string rather than null.
        if(text == null){
            return newText.toString();
        }
        String[] tags = text.split(split);
        if(tags != null && tags.length > 0){
            newText.append(tags[0]);
            for (int i = 1; i < tags.length; i++){
                newText.append(connect);
                newText.append(tags[i]);
            }
        }
        return newText.toString();
    }

}
