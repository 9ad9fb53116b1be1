/*
 * Binds program names into single text rows and restyles a row when voice or focus selection
 * reaches it. Paging, item count and program data come from the inherited page adapter. Only the
 * row layout, the name binding and the selected or focused look are supplied here. Selection
 * drives the text style and the wave indicator, while focus drives the underline and the marquee.
 */
package app.channellist;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.view.UnderlineTextView;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.view.SimpleWaveView;

import app.ui.holder.RecyclerHolder;

public class ProgramNewsTextListAdapter extends ProgramPageAdapter {
    private static final String TAG = "ProgramNewsTextListAdapter";
    public ProgramNewsTextListAdapter(Context context, ProgramPage data, int totalCount) {
        super(context, data, totalCount);
    }

    @Override
    public void bindItem(RecyclerHolder holder, Program item, int position) {
        // Only the name is bound here; the style, wave and underline that handleVoiceClick sets
        // are not reset on bind.
        holder.setText2(R.id.program_name, item.getName());
    }

    /**
     * 淡入view
     */
    public void fadeInView(View view) {
        // A fresh animator is inflated on every call, so repeated calls on one view start separate
        // animations rather than restarting a single one.
        Animator iconIn = AnimatorInflater.loadAnimator(view.getContext(), R.animator.text_fade_in);
        iconIn.setTarget(view);
        iconIn.start();
    }

    /**
     * 淡出view
     */
    public void fadeOutView(View view) {
        Animator iconOut = AnimatorInflater.loadAnimator(view.getContext(), R.animator.text_fade_out);
        iconOut.setTarget(view);
        iconOut.start();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.news_program_title_item;
    }

    @Override
    public int getHeaderCount() {
        // Returns the row-height dimension as whole pixels, as rounded by getDimensionPixelSize.
        return context.getResources().getDimensionPixelSize(R.dimen.channel_list_item_height);
    }


    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * select非页面，焦点所在效果
     */

    @Override
    public void handleVoiceClick(RecyclerHolder viewHolder, View childView, int position, boolean select, boolean focus) {
        // The layout type check only logs; it does not change the handling below.
        if (childView instanceof LinearLayout) {
            LogUtils.debug(TAG,"onItemSelected view instanceof  LinearLayout");
        }
        UnderlineTextView textView = (UnderlineTextView) viewHolder.getView(R.id.program_name);
        LogUtils.debug(TAG,"onItemSelected position=" + position + "select=" + select + "focus=" + focus);
        if (textView != null) {
            if (select) {
                // The context-taking setTextAppearance overload is used below API 23, where the
                // style-only overload does not exist.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    textView.setTextAppearance(childView.getContext(),R.style.channel_name_focus_style);
                } else {
                    textView.setTextAppearance(R.style.channel_name_focus_style);
                }

            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    textView.setTextAppearance(childView.getContext(),R.style.channel_name_normal_style);
                } else {
                    textView.setTextAppearance(R.style.channel_name_normal_style);
                }
            }
            SimpleWaveView simpleWaveView = (SimpleWaveView) viewHolder.getView(R.id.simpleWaveView);
            if (simpleWaveView != null) {
                LogUtils.debug(TAG,"onItemSelected simpleWaveView != null focus="+focus);
                // INVISIBLE rather than GONE keeps the wave view's space, so the row's text does
                // not shift when selection moves.
                simpleWaveView.setVisibility(select ? View.VISIBLE : View.INVISIBLE);
            }
            // Underline and marquee follow focus, not selection. A selected row without focus
            // shows the focus text style and the wave, but no underline, and setMarqueeEnabled
            // gets false.
            textView.setShowUnderline(focus);
            setMarqueeEnabled(textView, focus);
        } else {
            LogUtils.debug(TAG,"onItemSelected textView == null");
        }
    }

}
