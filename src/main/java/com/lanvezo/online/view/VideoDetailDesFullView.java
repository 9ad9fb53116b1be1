/*
 * Full-screen description panel for a video detail page. It inflates a layout with name, label,
 * cast and description text views and styles itself as a semi-transparent overlay. When bind is
 * called, it clears every text, sets name and description directly, and hands label and cast to
 * helpers that hide their view when there is nothing to show. Cast text joins directors, then
 * actors, with a pipe separator. Both label and cast strings go to OrderTextUtils.highlightMatches
 * with a pipe pattern.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.OrderTextUtils;
import com.lanvezo.ott.voice.view.BestvRelativeLayout;

public class VideoDetailDesFullView extends BestvRelativeLayout {

    public TextView nameView;
    public TextView labelView;
    public TextView castView;
    public TextView descView;

    public VideoDetailDesFullView (Context context) {
        super(context);
        initViews(context);
    }

    public VideoDetailDesFullView (Context context, AttributeSet attrs) {
        // Delegates with defstyle 0, so initViews runs once, from the three-argument constructor.
        this(context, attrs, 0);
    }

    public VideoDetailDesFullView (Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        initViews(context);
    }


    /**
     * Inflation has to come before the findViewById calls, which would otherwise find nothing.
     * FOCUS_AFTER_DESCENDANTS lets this layout take focus only when no child wants it.
     */
    public final void initViews (Context context) {
        inflate(getContext(), R.layout.video_detail_des_full, this);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        nameView = (TextView) findViewById(R.id.tv_video_name);
        labelView = (TextView) findViewById(R.id.flow_video_label);
        castView = (TextView) findViewById(R.id.flow_actors);
        descView = (TextView) findViewById(R.id.tv_video_desc);
        findViewById(R.id.tv_line_desc).setAlpha(0.4f);
        setBackgroundColor(context.getResources().getColor(R.color.video_detail_desc_show_bg));
        setAlpha(0.95f);
    }

    public void bind (VideoDetailDescBean videoDetailDescBean) {

        // Texts are cleared before the null check, so a null bean leaves all four views blank
        // instead of showing the previous video.
        resetViews();
        if (videoDetailDescBean == null) {
            return;
        }

        nameView.setText(videoDetailDescBean.getVideoName());
        descView.setText(videoDetailDescBean.getVideoDesc());
        bindLabel(videoDetailDescBean);
        bindCast(videoDetailDescBean);
    }

    public final void bindLabel(VideoDetailDescBean videoDetailDescBean) {
        if (TextUtils.isEmpty(videoDetailDescBean.getVideoLabel())) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            // The pattern is a regex, so the pipe is escaped to match the literal separator
            // character.
            OrderTextUtils.highlightMatches("\\|", labelView, videoDetailDescBean.getVideoLabel());
        }
    }

    public final void bindCast(VideoDetailDescBean videoDetailDescBean) {
        // The view is hidden only when both arrays are null or empty; either one having names is
        // enough to show it.
        if ((videoDetailDescBean.getActors() == null || videoDetailDescBean.getActors().length <= 0) &&
                (videoDetailDescBean.getDirectors() == null || videoDetailDescBean.getDirectors().length <= 0)){
            castView.setVisibility(View.GONE);
        } else {
            castView.setVisibility(View.VISIBLE);
            OrderTextUtils.highlightMatches("\\|", castView, buildCastText(videoDetailDescBean));
        }
    }

    public final String buildCastText (VideoDetailDescBean videoDetailDescBean) {
        StringBuilder stringBuilder = new StringBuilder();
        if (videoDetailDescBean.getDirectors() != null && videoDetailDescBean.getDirectors().length > 0) {
            for (int i = 0; i < videoDetailDescBean.getDirectors().length; i++) {
                stringBuilder.append(videoDetailDescBean.getDirectors()[i]);
                stringBuilder.append("  |  ");
            }
        }
        if (videoDetailDescBean.getActors() != null && videoDetailDescBean.getActors().length > 0) {
            for (int i = 0; i < videoDetailDescBean.getActors().length; i++) {
                stringBuilder.append(videoDetailDescBean.getActors()[i]);
                stringBuilder.append("  |  ");
            }
        }
        // Every name is followed by the separator, so the last one is cut off: directors [A] and
        // actors [B, C] give "A  |  B  |  C". With no names the string has no separator and is
        // returned empty.
        String ret = stringBuilder.toString();
        if (ret.contains("  |  ")) {
            ret = ret.substring(0, ret.lastIndexOf("  |  "));
        }
        return ret;
    }

    public final void resetViews() {
        nameView.setText("");
        labelView.setText("");
        castView.setText("");
        descView.setText("");
    }

}
