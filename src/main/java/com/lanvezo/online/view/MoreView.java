/*
 * Shows a block of text capped at a set number of lines, with a separate more view that becomes
 * visible and clickable. setTextWithMore strips whitespace, sets the text and waits for the next
 * pre-draw, when the TextView knows its line count. If the count exceeds maxLines,
 * ellipsizeAndShowMore wraps the text by measured width, keeps the first maxLines-1 lines and
 * shortens the last kept line to leave room for the dots and the more view. An optional
 * ViewDrawCallBack is told whether the more view ended VISIBLE or GONE.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

public class MoreView extends RelativeLayout {
    @BindView(R.id.tv_content)
    public TextView mTvContent;
    @BindView(R.id.tv_more)
    public TextView mTvMore;

    /**
     * Line cap from detail_max_lines, 2 by default.
     */
    public int maxLines;
    public View leftFocusView;
    public ViewDrawCallBack viewDrawCallBack = null;

    public MoreView(Context context) {
        this(context, null);
    }

    public MoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxLines = 2;

        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{R.attr.detail_max_lines, R.attr.more_view_gap, R.attr.more_view_type});
        maxLines = a.getInt(0, 2);

        // Type 1 selects the alternate layout and more-view background; any other value selects
        // the default pair.
        int type = a.getInt(2, 0);
        a.recycle();

        LayoutInflater.from(context).inflate(type == 1 ? R.layout.moreview_bb : R.layout.moreview, this, true);
        // Binding must follow inflation, because it looks up tv_content and tv_more among the
        // inflated children.
        ButterKnife.bind(this);

        ImageUtils.setTintedResource(type == 1 ? R.drawable.video_detail_below_more_view_bg
                : R.drawable.video_detail_more_view_bg, mTvMore);
    }

    /**
     * Inserts line breaks so that each line fits the TextView's inner width, measured with its
     * Paint. Text that already holds a line break is returned unchanged. Example: if three
     * characters fit per line, abcdefg comes back as abc, def and g on separate lines.
     */
    public final String wrapTextToWidth(TextView tvContent, String textText) {
        // 用换行符分割的数据
        if (textText.contains("\r\n") || textText.contains("\n")) {
            return textText;
        }

        Paint paint = tvContent.getPaint();
        float jl = tvContent.getWidth() - tvContent.getPaddingLeft() - tvContent.getPaddingRight();

        // Past the check above the text holds no line feed, so this split yields a single block.
        String chatperArray[] = textText.replaceAll("\r","").split("\n");
        StringBuilder sb = new StringBuilder();
        for (String chatperBlock : chatperArray) {
            if (paint.measureText(chatperBlock) > jl) { // 大于一行的
                StringBuilder lineBuilder = new StringBuilder();
                // 一个字符一个字符添加再判断
                for (int x = 0; x != chatperBlock.length(); x++) {
                    char charAt = chatperBlock.charAt(x);
                    lineBuilder.append(charAt);
                    if (paint.measureText(lineBuilder.toString()) > jl) { // 大于一行的
                        sb.append("\n");
                        lineBuilder = new StringBuilder();
                        // The overflowing character was not added to sb, so it is retried as the
                        // first character of the new line.
                        x--;
                    } else {
                        sb.append(charAt);
                    }
                }
            } else {
                sb.append(chatperBlock);
            }
            // 最后添加一个换行符
            sb.append("\n");
        }

        // 最后一个不是换行符,把最后一个换行符删掉
        if (!textText.endsWith("\n")) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    public boolean isMoreVisible(){
        return mTvMore.getVisibility() == VISIBLE;
    }

    /**
     * Needs a laid-out TextView: with no inner width, or with empty text, it returns without
     * showing the more view.
     */
    public final void ellipsizeAndShowMore(String srcText, final OnClickListener listener) {
        Paint paint = mTvContent.getPaint();
        int width = mTvContent.getWidth()
                - mTvContent.getPaddingLeft()
                - mTvContent.getPaddingRight();

        if (width <= 0 || TextUtils.isEmpty(srcText)) {
            return;
        }

        float endWidth = paint.measureText("......");
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mTvMore.getLayoutParams();
        String showTxt = wrapTextToWidth(mTvContent, srcText);
        String[] chatperArray = showTxt.replaceAll("\r","").split("\n");
        StringBuilder sb = new StringBuilder();
        // Truncation happens only when the wrapped text reaches maxLines lines. Otherwise the text
        // is left as set, but the more view is still shown below.
        if (chatperArray.length >= maxLines) {
            String endText = chatperArray[maxLines - 1];
            // Room for the last kept line: the inner width minus the dots, the more view's width
            // and its horizontal margins.
            float fristSize = width - endWidth
                    - mTvMore.getWidth()
                    - layoutParams.leftMargin - layoutParams.rightMargin;

            int i = 1;
            for (; i < endText.length(); i++) {
                if (paint.measureText(endText, 0, i) > fristSize) {  // 大于一行的
                    // i is the first prefix length that overflows, so i-1 characters fit and index
                    // i-2 is the last one that fits. Example: if abcdef overflows at prefix length
                    // 5, i becomes 3 and abcd is kept before trailing punctuation is trimmed.
                    i -= 2;
                    // 删除标点
                    String punctuation = "[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？]";
                    while (i >= 0 && punctuation.contains(endText.charAt(i) + "")) {
                        i--;
                    }
                    break;
                }
            }
            // nothing left after trimming, or the line never overflowed: keep only the first character
            if (i < 0 || i >= endText.length()) {
                i = 0;
            }

            endText = endText.substring(0, i + 1) + "......";

            // Lines 0 to maxLines-2 are kept unchanged, each followed by a line break.
            for (int j = 0; j < maxLines - 1; j++) {
                sb.append(chatperArray[j])
                        .append("\n");
            }

            sb.append(endText);
            mTvContent.setText(sb.toString());
        }

        // The more view is made focusable and clickable even when no truncation was needed.
        mTvMore.setVisibility(VISIBLE);
        mTvMore.setFocusable(true);
        mTvMore.setFocusableInTouchMode(true);
        mTvMore.setOnClickListener(listener);
        if (viewDrawCallBack != null) {
            viewDrawCallBack.onViewDraw(VISIBLE);
        }
    }

    /**
     * Moving left from the more view goes to leftFocusView when it is visible; every other case
     * uses the default search.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        if (focused == mTvMore && direction == View.FOCUS_LEFT
                && leftFocusView != null && leftFocusView.getVisibility() == View.VISIBLE) {
            return leftFocusView;
        }
        return super.focusSearch(focused, direction);
    }

    public void setTextWithMore(final String text, final OnClickListener listener) {
        // Every whitespace character is removed, line breaks included, so wrapTextToWidth always
        // takes its width-measuring path for this text.
        final String trimmed = text.replaceAll("\\s*", "");
        LogUtils.debug("MoreView", "setText = " + trimmed + ", maxLines = " + maxLines, new Object[0]);

        mTvContent.setText(trimmed);
        // The line count is known only after layout, so the check waits for the next pre-draw.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                LogUtils.debug("MoreView", "onPreDraw. line count = " + mTvContent.getLineCount(), new Object[0]);

                if (mTvContent.getLineCount() > getMaxLines(MoreView.this)) {
                    applyEllipsis(MoreView.this, trimmed, listener);
                } else {
                    mTvMore.setVisibility(GONE);
                    if(getViewDrawCallBack(MoreView.this) != null){
                        getViewDrawCallBack(MoreView.this).onViewDraw(GONE);
                    }
                }

                // The listener is removed after one run so later redraws skip the check. Returning
                // false cancels this drawing pass, so the changed text and more view are drawn in
                // a later pass.
                getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    public TextView getTvContentView() {
        return mTvContent;
    }

    public TextView getTvMoreView() {
        return mTvMore;
    }

    public void setLeftFocusView(View leftFocusView) {
        this.leftFocusView = leftFocusView;
    }

    /**
     * Static forwarders that the anonymous pre-draw listener uses.
     */
    public static void applyEllipsis(MoreView moreView, String trimmed, OnClickListener listener) {
        moreView.ellipsizeAndShowMore(trimmed, listener);
    }

    public static int getMaxLines(MoreView moreView) {
        return moreView.maxLines;
    }

    public void setOnCallBackViewDraw(ViewDrawCallBack viewDrawCallBack){
        this.viewDrawCallBack = viewDrawCallBack;
    }

    public static ViewDrawCallBack getViewDrawCallBack(MoreView moreView){
        return moreView.viewDrawCallBack;
    }

    /**
     * Receives VISIBLE or GONE, matching the more view's new visibility.
     */
    public interface ViewDrawCallBack{
        void onViewDraw(int visible);
    }
}
