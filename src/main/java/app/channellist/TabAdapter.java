/*
 * Builds the tab strip for a center-focus scroll view from navigation page flows and tracks which
 * tab is selected. Each tab view is sized from a 1920-pixel-wide reference and registers this
 * adapter for focus and click. On bind it gets its flow as tag, its title and, when all three icon
 * URLs exist, a state-list logo that hides the title once loaded. Focus gain and voice click make
 * a tab selected through setSelectedTab, which keeps lastFocusedView and lastFocusedTab in step so
 * rebinding marks the right view. Focus, click and voice events are reported to the
 * TabFocusListener.
 */
package app.channellist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import voice.VoiceResult;
import com.lanvezo.widget.CenterFocusScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.focus.OnVoiceClickListener;
import app.ui.focus.VoiceManager;

public class TabAdapter extends CenterFocusScrollView.Adapter
        implements View.OnFocusChangeListener, View.OnClickListener {

    private static final String TAG = "TabAdapterV2";

    /**
     * Owned list of tabs; setTabs replaces its contents, never the list itself.
     */
    public final List<NavPageFlow> tabBeans;
    public TabFocusListener focusListener = null;
    public int tabWidth;
    public int tabHeight;
    public int innerPadding;
    public int textPadding;
    public float textSize;

    /**
     * The view and flow last made selected. bindView and setSelectedTab keep them pointing at the
     * same tab, so the selection follows the flow when views are rebound.
     */
    public View lastFocusedView = null;
    public NavPageFlow lastFocusedTab = null;

    public TabAdapter(Context mContext) {
        this.tabBeans = new ArrayList<>();
        int mScreenWidth = DisplayUtils.getScreenWidth(mContext);
        tabWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Sizes scale from a 1920-pixel-wide reference with integer division. At 1280 wide: height
        // 48, inner padding 12, text padding 24 and text size 48 - 2 * 12 = 24 px.
        tabHeight = 72 * mScreenWidth / 1920;
        innerPadding = 18 * mScreenWidth / 1920;
        textPadding = tabHeight / 2;
        textSize = tabHeight - innerPadding * 2;
    }


    public void setTabs(List<NavPageFlow> tabBeans) {
        // Copies the given list's elements; a null argument throws from addAll after the old tabs
        // are already cleared.
        this.tabBeans.clear();
        this.tabBeans.addAll(tabBeans);
        notifyDataSetChanged();
    }

    public List<NavPageFlow> getTabBeans() {
        return tabBeans;
    }

    public int getTextPadding() {
        return textPadding;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTabFocusChangedListener(TabFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public final NavPageFlow getTabBeanAt(int position) {
        if (position >= 0 && position < tabBeans.size()) {
            return tabBeans.get(position);
        }

        return null;
    }

    public int getTabHeight() {
        return tabHeight;
    }

    public NavPageFlow getTabBean(int position) {
        // Same bounds check as getTabBeanAt: null outside 0..count-1.
        if (position >= 0 && position < getCount()) {
            return getTabBeanAt(position);
        }

        return null;
    }

    @Override
    public int getCount() {
        return tabBeans.size();
    }

    @Override
    public View createView(int position, ViewGroup parent) {
        // Inflated without a parent, so the layout params are usually absent and are created below
        // with the scaled tab size.
        View itemView = View.inflate(parent.getContext(), R.layout.launcher_tab_item_layout, null);
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(true);

        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp == null) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(tabWidth, tabHeight));
        } else {
            lp.width = tabWidth;
            lp.height = tabHeight;
        }

        TextView titleTextView = (TextView) itemView.findViewById(R.id.tab_item_title);
        titleTextView.setPadding(textPadding, 0, textPadding, 0);
        titleTextView.setSingleLine(true);
        ViewGroup.LayoutParams params_text = titleTextView.getLayoutParams();
        params_text.height = tabHeight;
        // The size is in raw pixels, since textSize is already scaled to the screen.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        itemView.setOnFocusChangeListener(this);
        itemView.setOnClickListener(this);

        View logoView = itemView.findViewById(R.id.tab_item_logo);
        ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
        layoutParams.height = tabHeight;

        ((VoiceManager) itemView).setVoiceClickListener(new OnVoiceClickListener() {
            @Override
            public VoiceResult onClick(final View view, String s, Intent intent) {
                LogUtils.debug(TAG, "janedoeTest");
                view.requestFocus();
                // If the view already holds focus, requestFocus fires no focus change. The direct
                // call still applies the selection, the bold text and the focus callback.
                TabAdapter.this.onFocusChange(view, true);
                if(focusListener!=null) {
                    focusListener.onTabVoiceClick(view);
                }
                return VoiceResult.ofText(true, s);
            }
        });
        return itemView;
    }

    @Override
    public void bindView(int position, View itemView) {
        final ImageView logoView = (ImageView) itemView.findViewById(R.id.tab_item_logo);
        final TextView titleView = (TextView) itemView.findViewById(R.id.tab_item_title);

        final NavPageFlow tabBean = getTabBean(position);
        LogUtils.debug(TAG, "bindTabBean---" + tabBean.getName() + " , " + titleView);
        // The flow as tag is how setSelectedTab, onFocusChange and onClick map the view back to
        // its tab.
        itemView.setTag(tabBean);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(tabBean.getName());
        titleView.getPaint().setFakeBoldText(!TextUtils.isEmpty(tabBean.getName()) && itemView.isFocused());

        //未获取图片请求之前，先清空背景
        logoView.setImageDrawable(null);
        // Clearing the tag makes any pending load started for an earlier tab on this view fail the
        // tag check in onSuccess.
        logoView.setTag(null);
        if (!TextUtils.isEmpty(tabBean.getIcon()) && !TextUtils.isEmpty(tabBean.getUnselectedIcon()) && !TextUtils
                .isEmpty(tabBean.getSelectedIcon())) {
            // The unselected icon maps to the enabled state, the selected icon to selected, and
            // the general icon to focused.
            final Map<Integer, String> stateMap = new HashMap<>();
            stateMap.put(android.R.attr.state_enabled, tabBean.getUnselectedIcon());
            stateMap.put(android.R.attr.state_selected, tabBean.getSelectedIcon());
            stateMap.put(android.R.attr.state_focused, tabBean.getIcon());
            logoView.setTag(tabBean.getUnselectedIcon());
            ImageUtils.loadStateListDrawable(logoView, stateMap, new ImageUtils.StateDrawableCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable drawable) {
                    LogUtils.debug(TAG, "onSourceReady is view tag " + logoView.getTag() + " tab logo map = " + stateMap.get(android.R.attr.state_enabled));
                    // Reference comparison with the URL set as tag. If the view was rebound
                    // meanwhile, its tag is null or another string, and the stale drawable is
                    // dropped.
                    if (logoView.getTag() != null && logoView.getTag() == stateMap.get(android.R.attr.state_enabled)) {
                        logoView.setImageDrawable(drawable);
                        titleView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure() {
                    LogUtils.debug(TAG, "onSourceFailed");
                    // On failure the text title stays visible as the fallback.
                    titleView.setVisibility(View.VISIBLE);
                }
            }, tabHeight);
        }


        if (lastFocusedView != null) {
            LogUtils.debug(TAG, "bindTabBean isSelected = " + (tabBean == lastFocusedTab) + " last lastFocusTab = " + lastFocusedTab + " tabBean = " + tabBean);
            // Identity match on the remembered flow. The view now showing it becomes
            // lastFocusedView and the previous view is deselected, so the selection survives views
            // being bound to other tabs.
            if (tabBean == lastFocusedTab) {
                if (lastFocusedView != itemView) {
                    lastFocusedView.setSelected(false);
                    lastFocusedView = itemView;
                }
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
        } else {
            itemView.setSelected(false);
        }
    }

    public void setSelectedTab(View itemView) {
        LogUtils.debug(TAG, "before setSelectedTab " + itemView);
        // Records the view as the new selection when nothing is recorded yet, when it differs from
        // the recorded view, or when its tag differs from the recorded flow. lastFocusedTab
        // changes only when the tag is a flow.
        if (itemView != null && (lastFocusedView == null || (lastFocusedView != itemView) || (itemView.getTag() != lastFocusedTab))) {
            if (lastFocusedView != null) {
                lastFocusedView.setSelected(false);
            }

            lastFocusedView = itemView;
            if (itemView.getTag() instanceof NavPageFlow) {
                lastFocusedTab = (NavPageFlow) itemView.getTag();
            }
            LogUtils.debug(TAG, "after setSelectedTab " + itemView.isSelected() + " childView = " + itemView);
        }


        if (itemView != null) {
            LogUtils.debug(TAG, "bindTabBean setSelectedTab childView = " + itemView);
            // Applied on every non-null call, even when the view was already the recorded one.
            itemView.setSelected(true);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus does not clear the selection, so the last focused tab stays selected while
        // focus is elsewhere.
        if (hasFocus) {
            setSelectedTab(view);
        }
        TextView mTabTextView = (TextView) view.findViewById(R.id.tab_item_title);
        TextPaint paint = mTabTextView.getPaint();
        paint.setFakeBoldText(hasFocus);

        if (focusListener != null && view.getTag() instanceof NavPageFlow) {
            // indexOf compares the tag with equals and gives -1 for a flow no longer in the list.
            focusListener.onTabFocusChange(getTabBeans().indexOf(view.getTag()), hasFocus);
        }
    }

    @Override
    public void onClick(final View v) {
        LogUtils.debug(TAG, "onClick v = " + v);
        if (focusListener != null && v.getTag() instanceof NavPageFlow) {
            focusListener.onTabClick(getTabBeans().indexOf(v.getTag()), v);
        }

    }


    /**
     * Focus and click callbacks get the list index derived from the view tag. onTabVoiceClick gets
     * only the view and runs after the voice path's focus handling.
     */
    public interface TabFocusListener {
        void onTabFocusChange(int position, boolean isFocused);

        void onTabClick(int position, View view);

        void onTabVoiceClick(View view);
    }




}
