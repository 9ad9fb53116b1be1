/*
 * Binds text to a TextView and hides the view when the text is null or whitespace-only.
 * setTextOrGone frees the view's layout space (GONE), while setTextOrInvisible keeps it
 * (INVISIBLE). A null view is ignored after logging.
 */
package app.action;

import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.utils.LogUtils;

public class TextBindingAdapter {

    private static final String TAG = "TextBindingAdapter";

    public static void setTextOrGone(TextView textView, String text){
        LogUtils.debug(TAG, "==> setTextOrGone. textView = " + textView + ",text = " + text);
        if(textView == null){
            return;
        }
        // Hiding leaves the old text in the view; it is replaced only when non-blank text arrives.
        if(text == null || text.trim().length() == 0){
            textView.setVisibility(View.GONE);
        }else{
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    public static void setTextOrInvisible(TextView textView, String text){
        LogUtils.debug(TAG, "==> setTextOrInvisible. textView = " + textView + ",text = " + text);
        if(textView == null){
            return;
        }
        if(text == null || text.trim().length() == 0){
            textView.setVisibility(View.INVISIBLE);
        }else{
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

}
