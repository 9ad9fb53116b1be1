/*
 * Builds, entirely in code, a full-screen topic news screen. A stretched, tinted background goes
 * behind everything. A LinearPage list holder is placed in a region scaled from a 1920x1080
 * design, with an index label aligned to its right edge and up and down arrows centred above and
 * below it. A title bar carries the playing title, and a hint image starts hidden. Other code can
 * look up several of these views through their resource ids. Only the one-argument constructor
 * calls initViews, so the other constructors create an empty layout until initViews is called.
 */
package com.lanvezo.online.widget.linearpage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.view.linearpage.LinearPage;
import com.lanvezo.ott.utils.LogUtils;

import base.BaseControl;
import base.IBaseView;

public class LinearPageInTopicNews extends RelativeLayout implements IBaseView {

    public LinearPageInTopicNews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LinearPageInTopicNews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearPageInTopicNews(Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {
        ImageView backgroundImageView = new ImageView(this.getContext());
        backgroundImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        backgroundImageView.setId(R.id.topic_background_imageview);
        // Both -1 values mean MATCH_PARENT, and the background is added first so every later child
        // draws on top of it.
        this.addView(backgroundImageView, -1, -1);
        ImageUtils.setTintedResource(R.drawable.online_video_background, backgroundImageView);
        
        LinearLayout linearPage = new LinearPage(getContext());
        linearPage.setId(R.id.topic_news_holder);
        // Positions come from the default display's full size, not from this view's own measured
        // size, so the layout assumes it fills the screen.
        DisplayMetrics dm = new DisplayMetrics();   
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Sizes are scaled from a 1920x1080 layout
        int left = screenWidth * 39 / 1920;
        // Integer division truncates each value; on a 1280x720 screen left=26, top=104, width=360
        // and height=546 (720*820/1080 is 546.67).
        int top = screenHeight * 156 / 1080;
        int width = screenWidth * 540 / 1920;
        int height = screenHeight * 820 / 1080;
        // The MATCH_PARENT params are shrunk to exactly width x height by these margins; at
        // 1280x720 right=1280-26-360=894 and bottom=720-104-546=70.
        int right = screenWidth - left - width;
        int bottom = screenHeight - top - height;
        LogUtils.showLog("LinearPageInTopicNews", "left=" + left + "top=" + top + "width=" + width + "height=" + height);
        layoutParams.setMargins(left, top, right, bottom);
        addView(linearPage, layoutParams);
        
        TextView indexTv = new TextView(getContext());
        indexTv.setId(R.id.topic_news_index);
        RelativeLayout.LayoutParams layoutParamsTv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsTv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        indexTv.setTextColor(0xffffffff);
        int textSize = screenHeight * 32 / 1080;
        indexTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Reusing the list's right margin lines the label's right edge up with the list's right
        // edge. The top margin of 115/1080 sits just above the list, which starts at 156/1080.
        layoutParamsTv.setMargins(0, screenHeight * 115 / 1080, right, 0);
        addView(indexTv, layoutParamsTv);
        
        View btnImageView = new View(getContext());
        ImageUtils.setTintedResource(R.drawable.bottom_title_bg, btnImageView);
        // This LayoutParams object is also passed to videoTitle below, so the bar and the title
        // share one rectangle and any later change to it moves both.
        RelativeLayout.LayoutParams layoutParamsBtn = new RelativeLayout.LayoutParams(screenWidth * 1202 / 1920, screenHeight * 120 / 1080);
        layoutParamsBtn.setMargins(screenWidth * 597 / 1920, screenHeight * 837 / 1080, 0, 0);
        addView(btnImageView, layoutParamsBtn);
        
        TextView videoTitle = new TextView(getContext());
        videoTitle.setId(R.id.topic_news_playing_title);
        videoTitle.setTextColor(Color.WHITE);
        videoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Padding by the text size pushes the title in from the bar's top-left corner by one text
        // height.
        videoTitle.setPadding(textSize, textSize, 0, 0);
        addView(videoTitle, layoutParamsBtn);
        
        ImageView hintTextView = new ImageView(getContext());
        hintTextView.setScaleType(ImageView.ScaleType.FIT_XY);
        hintTextView.setPadding(0, 0, 0, screenHeight * 40 / 1080);
        hintTextView.setImageResource(R.drawable.topic_news_hint_text);
        // The hint starts GONE and nothing in this class makes it visible.
        hintTextView.setVisibility(GONE);
        RelativeLayout.LayoutParams layoutParamsHint = new RelativeLayout.LayoutParams(screenWidth * 452 / 1920, screenHeight * 70 / 1080);
        layoutParamsHint.setMargins(0, 0, screenWidth * 495 / 1920, 0);
        layoutParamsHint.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParamsHint.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        addView(hintTextView, layoutParamsHint);
        
        // Arrow size comes from dimension resources rather than from screen scaling, and the down
        // arrow uses the same size.
        int upArrowWidth = getResources().getDimensionPixelOffset(R.dimen.px139);
        int upArrowHeight = getResources().getDimensionPixelOffset(R.dimen.px121);
        ImageView upArrow = new ImageView(getContext());
        upArrow.setId(R.id.topic_news_arrow_up);
        upArrow.setFocusable(false);
        upArrow.setFocusableInTouchMode(false);
        upArrow.setClickable(true);
        upArrow.setImageResource(R.drawable.hover_arrow_up_big);
        // The arrows start invisible and non-focusable, so key focus never lands on them; they are
        // still clickable.
        upArrow.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParamsUpArrow = new RelativeLayout.LayoutParams(upArrowWidth, upArrowHeight);
        // This centres the arrow horizontally over the list: list left plus half of the space the
        // list is wider than the arrow.
        int arrowMarginLeft = left + (width - upArrowWidth)/2;
        // Despite its name, this value is a top margin. It puts the arrow's bottom edge on the
        // list's top edge and is negative if the arrow is taller than the list's top offset.
        int arrowMarginBottom = top - upArrowHeight;
        layoutParamsUpArrow.setMargins(arrowMarginLeft, arrowMarginBottom, 0, 0);
        addView(upArrow, layoutParamsUpArrow);
        
        ImageView downArrow = new ImageView(getContext());
        downArrow.setId(R.id.topic_news_arrow_down);
        downArrow.setFocusable(false);
        downArrow.setFocusableInTouchMode(false);
        downArrow.setClickable(true);
        downArrow.setImageResource(R.drawable.hover_arrow_down_big);
        downArrow.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParamsDownArrow = new RelativeLayout.LayoutParams(upArrowWidth, upArrowHeight);
        // The down arrow starts exactly at the list's bottom edge (top + height).
        arrowMarginBottom = top + height;
        layoutParamsDownArrow.setMargins(arrowMarginLeft, arrowMarginBottom, 0, 0);
        addView(downArrow, layoutParamsDownArrow);
        
    }
    
    @Override
    public void show() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        this.setVisibility(GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass result is discarded and true is returned, so every key-down is reported
        // as handled to whatever dispatched it.
        super.onKeyDown(keyCode, event);
        return true;
    }
    
    @Override
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public IBaseView getInterface() {
        // Always returns null.
        return null;
    }

    /**
     * The control passed in is ignored; this view keeps no reference to it.
     */
    @Override
    public void setIBaseControl(BaseControl iBaseControl) {}

    @Override
    public View getView() {
        return this;
    }

}
