/*
 * Wraps a LoopPosterImpl in an inflated layout with a title, a two-line description and a
 * RadioGroup of indicators. bindAdapter builds one RadioButton per item, registers this view as
 * the adapter's DataObserver, and hands the adapter to the poster. The poster reports each switch
 * back through onIndexChanged, which checks the matching button, fills the title and description
 * when the adapter is also a PosterTextProvider, and stores the current item as this view's tag.
 * Gaining focus pauses auto switching and shows an opaque background; losing focus resumes it.
 * Visibility is copied onto the poster, whose initial timer task checks it.
 */
package com.lanvezo.ott.ui.view.loopposter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.MarqueeUtils;
import com.lanvezo.ott.voice.view.BestvLinearLayout;

import app.view.listener.DataObserver;
import app.view.listener.IndexListener;
import app.view.listener.ViewFocusListener;

/**
 * 可带圆点指示灯的海报轮播控件
 */
public class LoopPosterWithIndicator extends BestvLinearLayout
        implements IndexListener, DataObserver {

    /**
     * 可获取海报标题的provider
     */
    public interface PosterTextProvider {
        /**
         * 根据下标获取海报标题
         *
         * @param index 下标
         * @return 海报标题
         */
        String getTitle(int index);

        /**
         * 根据下标获取海报描述部分
         *
         * @param index 下标
         * @return 海报描述
         */
        String getDescription(int index);
    }

    /**
     * Created in initViews and placed inside the single_poster_img_holder frame.
     */
    public LoopPosterImpl poster;
    public TextView titleView;
    public TextView descriptionView;

    public ViewFocusListener focusListener;

    public RadioGroup indicatorGroup;

    /**
     * 2 means line indicators and any other value means dots; it is kept so onDataChanged can
     * rebuild the indicators in the same style.
     */
    public int indicatorMode;

    public LoopPosterWithIndicator(Context context) {
        super(context);
        initViews();
    }

    public LoopPosterWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoopPosterWithIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

    }

    /**
     * 绑定adapter
     *
     * @param adapter       adapter 对象
     * @param indicatorType 设置指示点风格
     */
    public void bindAdapter(LoopPoster.PosterAdapter adapter, int indicatorType) {
        // Indicators must exist before setAdapter, because setAdapter calls showFirst, which calls
        // onIndexChanged(0) and checks button 0.
        indicatorMode = indicatorType;
        updateIndicator(indicatorType, adapter.getCount());
        adapter.setObserver(this);
        poster.setAdapter(adapter);
    }

    public int getDefaultHeight() {
        return getResources().getDimensionPixelSize(R.dimen.px796);
    }

    public int getDefaultWidth() {
        return getResources().getDimensionPixelSize(R.dimen.px424);
    }

    /**
     * Rebuilds the indicators for the new count without restarting the poster; with a count of 0,
     * updateIndicator returns early and the group is left as it is.
     */
    @Override
    public void onDataChanged() {
        if (poster.getAdapter() != null) {
            updateIndicator(indicatorMode, poster.getAdapter().getCount());
        }
    }

    /**
     * The index arrives already wrapped by the poster; checking one button in the RadioGroup
     * unchecks the others.
     */
    @Override
    public void onIndexChanged(int index) {
        // setChecked 必须保证在此之前该RadioButton已经被addView
        if (indicatorGroup.getChildAt(index) != null) {
            ((RadioButton) indicatorGroup.getChildAt(index)).setChecked(true);
        }

        // Text comes only from adapters that also implement PosterTextProvider; for other adapters
        // the title and description keep their previous text.
        LoopPoster.PosterAdapter adapter = poster.getAdapter();
        PosterTextProvider posterTextProvider = null;
        if (adapter instanceof PosterTextProvider) {
            posterTextProvider = (PosterTextProvider) adapter;
        }

        if (posterTextProvider != null) {
            String title = posterTextProvider.getTitle(index);

            // An empty title clears the text, so an earlier poster's title does not stay visible.
            if (titleView != null && !TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }
            String content = posterTextProvider.getDescription(index);
            if (descriptionView != null && !TextUtils.isEmpty(content)) {
                descriptionView.setText(content);
            } else {
                descriptionView.setText("");
            }
        }
        //将当前选中的item数据设为tag
        setTag(adapter.getItem(index));
    }

    /**
     * Pausing on focus keeps the shown poster fixed while the user is on it.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            poster.setAutoChangePoster(false);
            poster.setBackgroundColor(getContext().getResources().getColor(R.color.poster_bg_color_opaque));
        } else {
            poster.setAutoChangePoster(true);
            poster.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        }

        // The marquee runs only when the title is selected, so selection is switched along with
        // the ellipsize mode.
        if (MarqueeUtils.INSTANCE.isDeviceSupportMarquee()) {
            if (titleView != null) {
                if (gainFocus) {
                    titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    titleView.setMarqueeRepeatLimit(-1);//表示无限循环
                    titleView.setSelected(true);
                } else {
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                    titleView.setMarqueeRepeatLimit(0);
                    titleView.setSelected(false);
                }
            }
        }

        // The external listener is notified only after the poster and title have been updated.
        if (focusListener != null) {
            focusListener.onFocusChanged(this, gainFocus);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A count below 1 returns without touching the group.
     */
    public final void updateIndicator(int indicatorMode, int count) {
        if (count < 1) {
            return;
        }
        updateIndicators(count);

        // 2 为线条风格，其余为圆点风格
        if (indicatorMode != 2) {
            styleDots(count);
        } else {
            styleLines(count);
        }

    }

    /**
     * Because removeAllViews runs first, getChildAt returns null for every index, so count fresh
     * buttons are created; the second loop then starts at count with exactly count children. The
     * buttons are not focusable, so focus stays on this outer view.
     */
    public final void updateIndicators(int count) {
        if (count > 0) {
            indicatorGroup.setVisibility(VISIBLE);
        } else {
            indicatorGroup.setVisibility(INVISIBLE);
        }

        indicatorGroup.removeAllViews();
        // 增加按钮可以保证存在
        int i = 0;
        for (; i < count; i++) {
            RadioButton button = (RadioButton) indicatorGroup.getChildAt(i);
            if (button == null) {
                button = new RadioButton(getContext());
                button.setFocusable(false);
                button.setFocusableInTouchMode(false);
                indicatorGroup.addView(button);
            }
        }

        // 移除不需要显示的
        for (; i < indicatorGroup.getChildCount(); i++) {
            indicatorGroup.removeViewAt(i);
        }
    }

    /**
     * Splits the group width evenly: for example, a 400 px group with all px4 values at 4 px and 3
     * items gives (400 - 8 - 8) / 3 = 128 px per line.
     */
    public final void styleLines(int count) {
        Resources res = getContext().getResources();
        int horizontalOffset = res.getDimensionPixelSize(R.dimen.px4);
        int indicatorBottomMargin = res.getDimensionPixelSize(R.dimen.px4);
        int indicatorMargin = res.getDimensionPixelSize(R.dimen.px4);
        int indicatorWidth = (int) (((float) indicatorGroup.getWidth()
                - horizontalOffset * 2 - indicatorMargin * (count - 1)) / count);
        int indicatorHeight = res.getDimensionPixelSize(R.dimen.px4);
        for (int i = 0; i < count; i++) {
            RadioButton button = (RadioButton) indicatorGroup.getChildAt(i);
            if (button != null) {
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(indicatorWidth, indicatorHeight);

                // Only the lines after the first get a left gap, so the gaps total indicatorMargin
                // * (count - 1), matching the width formula.
                if (i != 0) {
                    params.setMargins(indicatorMargin, indicatorBottomMargin, 0, 0);
                } else {
                    params.setMargins(0, indicatorBottomMargin, 0, 0);
                }
                // A transparent button drawable hides the radio circle, and the background
                // selector draws the line instead.
                button.setButtonDrawable(R.drawable.transparent);
                button.setBackgroundResource(R.drawable.loop_line_index_selector);
                button.setLayoutParams(params);
            }
        }
    }

    /**
     * Sets the dot selector on every button; the spacing between dots comes from the second loop,
     * which changes leftMargin on the layout params each button already has, from index 1 onward.
     */
    public final void styleDots(int count) {
        Resources res = getContext().getResources();
        for (int i = 0; i < count; i++) {
            RadioButton button = (RadioButton) indicatorGroup.getChildAt(i);
            if (button != null) {
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(res.getDimensionPixelOffset(R.dimen.px12),
                        res.getDimensionPixelOffset(R.dimen.px12));

                if (i != 0) {
                    params.setMargins(res.getDimensionPixelOffset(R.dimen.px16), 0, 0, 0);
                }
                button.setButtonDrawable(R.drawable.loop_dot_index_selector);
            }
        }
        //修改指示点的间隔
        for (int i = 1; i < indicatorGroup.getChildCount(); i++) {
            View internalButton = indicatorGroup.getChildAt(i);
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) internalButton.getLayoutParams();
            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.px12);
        }
    }

    /**
     * Removes the indicator buttons itself, because clearPosters empties the adapter and the
     * resulting onDataChanged sees a count of 0 and leaves the group alone.
     */
    public void reset() {
        if (indicatorGroup != null) {
            indicatorGroup.removeAllViews();
        }

        if (poster != null) {
            poster.clearPosters();
        }
    }

    /**
     * Called by every constructor; the inflated layout must contain the index, poster_title,
     * poster_description and single_poster_img_holder ids, or a later cast or call fails.
     */
    public final void initViews() {
        inflate(getContext(), R.layout.single_poster, this);
        setFocusable(true);
        setFocusableInTouchMode(false);

        indicatorGroup = (RadioGroup) findViewById(R.id.index);
        titleView = (TextView) findViewById(R.id.poster_title);
        descriptionView = (TextView) findViewById(R.id.poster_description);
        descriptionView.setLines(2);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        // This view registers as the poster's loop listener so that index changes update the
        // indicators and text.
        poster = new LoopPosterImpl(getContext());
        FrameLayout g = (FrameLayout) findViewById(R.id.single_poster_img_holder);
        g.addView(poster, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        poster.setOnLoopChangeListener(this);
    }

    /**
     * Uses indicator mode 1, which gives dots.
     */
    public void setAdapter(LoopPoster.PosterAdapter adapter) {
        bindAdapter(adapter, 1);
    }

    public void setAnimType(int type) {
        if (poster != null) {
            poster.setAnimType(type);
        }
    }

    /**
     * The size is given in pixels, not scaled units.
     */
    public void setContentTextSize(int size) {
        if (descriptionView != null) {
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setOnLoopPosterFocusedAnimationExcutor(ViewFocusListener listener) {
        focusListener = listener;
    }

    /**
     * Copies the visibility onto the poster so that its initial timer task stops switching while
     * the poster is hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (poster != null) {
            poster.setVisibility(visibility);
        }
    }

}
