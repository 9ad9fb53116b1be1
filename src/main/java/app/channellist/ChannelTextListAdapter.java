/*
 * Shows news channel titles from the paged slot list inherited from ChannelPageAdapter, binding
 * only the channel name into news_channel_title_item rows. handleVoiceClick restyles a row when
 * its selection or focus changes. The name switches between focus and normal text styles, the wave
 * view shows only while the row is selected, and underline and marquee follow focus.
 */
package app.channellist;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.launcher.view.UnderlineTextView;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.view.SimpleWaveView;

import app.ui.holder.RecyclerHolder;

/**
 * 新闻频道标题列表
 */
public class ChannelTextListAdapter extends ChannelPageAdapter {


    //利用动画切换
    public void fadeIn(final View v) {//渐入动画
        // Loads the animator resource and starts it on v; each call inflates a fresh animator.
        Animator anim = AnimatorInflater.loadAnimator(v.getContext(), R.animator.text_fade_in);
        anim.setTarget(v);
        anim.start();
    }

    public void fadeOut(final View v) {//渐出动画
        Animator anim = AnimatorInflater.loadAnimator(v.getContext(), R.animator.text_fade_out);
        anim.setTarget(v);
        anim.start();
    }

    @Override
    public void bindItem(RecyclerHolder holder, Channel channel, int position) {//item填充数据
        //绑定单个ChannelTextListView item 数据
        holder.setText2(R.id.channel_name, channel.getName());
    }

    //adapter参数数据
    public Context context2;



    @Override
    public int getHeaderCount() {//item高度
        // Returns the item height dimension in pixels; context2 must be set before this is called.
        return context2.getResources().getDimensionPixelSize(R.dimen.channel_list_item_height);
    }


    //选中设置
    @Override
    public void handleVoiceClick(RecyclerHolder holder, View v, int pos, boolean selected, boolean focused) {
        if (v instanceof LinearLayout) {
            LogUtils.debug("ChannelTextListAdapter", "onItemSelected view instanceof  LinearLayout");
        }

        UnderlineTextView channelNameView = (UnderlineTextView) holder.getView(R.id.channel_name);//设置频道title
        LogUtils.debug("ChannelTextListAdapter", "onItemSelected position=" + pos + "select=" + selected + "focus=" + focused);
        if (channelNameView != null) {//不为空
            if (selected) {//设置选中样式
                // The Context-taking setTextAppearance is used below API 23 because the
                // one-argument form exists only from Android M.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    channelNameView.setTextAppearance(v.getContext(), R.style.channel_name_focus_style);
                } else {
                    channelNameView.setTextAppearance(R.style.channel_name_focus_style);
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    channelNameView.setTextAppearance(v.getContext(), R.style.channel_name_normal_style);
                } else {
                    channelNameView.setTextAppearance(R.style.channel_name_normal_style);
                }
            }


            SimpleWaveView simpleWaveView = (SimpleWaveView) holder.getView(R.id.simpleWaveView);
            if (simpleWaveView != null) {
                LogUtils.debug("ChannelTextListAdapter", "onItemSelected simpleWaveView != null focus=" + focused);
                // INVISIBLE rather than GONE keeps the wave view's space, so the row layout does
                // not shift as selection moves.
                simpleWaveView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }

            // Underline and marquee follow focus, not selection, so a row that is selected but not
            // focused shows neither.
            channelNameView.setShowUnderline(focused);
            setMarqueeEnabled(channelNameView,focused);
        } else {
            LogUtils.debug("ChannelTextListAdapter", "onItemSelected textView == null");
        }
        return;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.news_channel_title_item;
    }

    /**
     * Passes a null context, no first page and a count of 0, so the adapter starts with no slots
     * and getItemCount returns 0.
     */
    protected ChannelTextListAdapter() {
        super(null, null, 0);
    }
}
