/*
 * Shows live channel titles from ChannelPageAdapter's paged slots in live_channel_title_item rows.
 * bindItem writes the name and loads a corner mark image for channels whose isLive flag is
 * non-zero and whose mark URL is non-empty. handleVoiceClick switches text styles by selection and
 * shows the wave animation only for a selected live channel. Underline and marquee are tied to
 * focus.
 */
package app.channellist;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.launcher.view.UnderlineTextView;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.view.SimpleWaveView;

import app.ui.holder.RecyclerHolder;

public class LiveChannelTextListAdapter extends ChannelPageAdapter {


    //利用动画切换
    public void fadeIn(final View v) {
        // Inflates a new animator from resources on each call and runs it on v.
        Animator anim = AnimatorInflater.loadAnimator(v.getContext(), R.animator.text_fade_in);
        anim.setTarget(v);
        anim.start();
    }

    public void fadeOut(final View v) {
        Animator anim = AnimatorInflater.loadAnimator(v.getContext(), R.animator.text_fade_out);
        anim.setTarget(v);
        anim.start();
    }

    @Override
    public void bindItem(RecyclerHolder holder, Channel channel, int position) {
        //绑定单个ChannelTextListView item 数据
        holder.setText2(R.id.channel_name, channel.getName());

        View view = holder.getView(R.id.img_mark);//获取角标view
        // An isLive value of 0 hides the mark; any other value counts as live.
        if (channel.isLive() == 0) {//不在直播的频道
            view.setVisibility(View.GONE);
        } else {//正在直播的频道
            String markPicUrl = channel.getMarkUrl();
            if (view != null) {
                // A live channel without a mark URL hides the view instead of showing an empty
                // image.
                if (markPicUrl.isEmpty()) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    holder.setImageUrl(R.id.img_mark, markPicUrl);
                }
            }
        }
    }

    /**
     * Kept from the constructor for resource lookups in getHeaderCount.
     */
    public Context context3;

    /**
     * Builds the slot list from the first page and the total count through ChannelPageAdapter,
     * then keeps the context.
     */
    public LiveChannelTextListAdapter(Context context, ChannelPage firstPage, int totalCount) {//首页数据，总数量
        super(context, firstPage, totalCount);
        this.context3 = context;
    }

    @Override
    public int getHeaderCount() {//item高度
        // Item height in pixels from the channel_list_item_height dimension.
        return context3.getResources().getDimensionPixelSize(R.dimen.channel_list_item_height);
    }


    //选中设置
    @Override
    public void handleVoiceClick(RecyclerHolder holder, View v, int pos, boolean selected, boolean focused) {
        UnderlineTextView channelNameView = (UnderlineTextView) holder.getView(R.id.channel_name);//设置频道title
        LogUtils.debug("LiveChannelTextListAdapter_RVALE", "onItemSelected position=" + pos + "select=" + selected + "focus=" + focused);
        if (channelNameView != null) {//不为空
            if (selected) {
                // Below API 23 only the Context-taking setTextAppearance exists.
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

            SimpleWaveView simpleWaveView = (SimpleWaveView) holder.getView(R.id.simpleWaveView);//直播动画view
            // Reads items at pos directly; a null placeholder is treated like a channel that is
            // not live.
            Channel channel = items.get(pos);
            if (channel == null || channel.isLive() == 0) {//不在直播的频道
                simpleWaveView.setVisibility(View.GONE);
            } else {
                if (simpleWaveView != null) {
                    LogUtils.debug("LiveChannelTextListAdapter_RVALE", "onItemSelected simpleWaveView != null focus=" + focused);
                    // GONE takes the wave view out of the layout when the row is not selected.
                    simpleWaveView.setVisibility(selected == true ? View.VISIBLE : View.GONE);//选中时显示
                }
            }

            // Focus, not selection, drives the underline and the marquee.
            channelNameView.setShowUnderline(focused);//设置下划线
            setMarqueeEnabled(channelNameView, focused);
        } else {
            LogUtils.debug("LiveChannelTextListAdapter_RVALE", "onItemSelected textView == null");
        }
        return;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.live_channel_title_item;
    }
}
