/*
 * Treats any score below 1 as no score. Text scores are parsed as floats, and empty or unparsable
 * text falls back to zero, which hides the score view.
 */
package app.countdown2;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class ScoreUtil {
    public static boolean isValidScore(float score) {
        return score >= 1;
    }

    public static boolean isValidScoreText(String score) {
        try{
            // Empty or null text returns false without parsing. Text such as "abc" throws
            // NumberFormatException and is reported as invalid.
            return !TextUtils.isEmpty(score) && isValidScore(Float.valueOf(score));
        }catch (NumberFormatException e){
            return false;
        }
    }

    public static void setScore(TextView tv_score, float score) {
        if (tv_score == null) {
            return;
        }

        // For example, 0.5 hides the view, and 8.5 shows it with the text "8.5".
        if(score < 1){
            tv_score.setVisibility(View.GONE);
        }else {
            tv_score.setVisibility(View.VISIBLE);
            tv_score.setText(String.valueOf(score));
        }
    }

    public static void setScoreText(TextView tv_score,String score){
        try {
            if(TextUtils.isEmpty(score)){
                // Empty text and parse failures both go through the score 0, so the view is
                // hidden.
                setScore(tv_score,0.0f);
            }else{
                setScore(tv_score,Float.valueOf(score));
            }
        } catch (NumberFormatException e) {
            setScore(tv_score,0.0f);
        }
    }
}
