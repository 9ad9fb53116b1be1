/*
 * Base adapter that shows a list of items of type T in a RecyclerView. Subclasses supply the item
 * layout, the lookup of the item for each position, and the binding of that item. A
 * HeaderFooterAdapter set through setHeaderAdapter wraps this adapter, and refresh calls are
 * routed through it with positions shifted by its header count. Each created item view that
 * implements VoiceManager gets one shared voice listener. Helpers switch a TextView between
 * marquee scrolling and end ellipsis, and tune the marquee speed by reflection.
 */
package app.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

import adapter.HeaderFooterAdapter;
import app.ui.focus.OnVoiceClickListener;
import app.ui.focus.VoiceManager;
import app.ui.holder.RecyclerHolder;
import voice.VoiceResult;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {
    public final Context context;

    public HeaderFooterAdapter headerAdapter;  //头部

    /**
     * The list is held by reference, so changes made through setItems or to the list itself are
     * seen on the next bind, but only after a notify call.
     */
    public List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        LayoutInflater.from(context);
        this.items = items;
    }

    public T getItem(int paramInt) {
        return items.get(paramInt);
    }

    /**
     * Returns 0 when items is null, whereas getItemCount reads items.size() directly.
     */
    public int getListSize() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * 刷新全部数据
     */
    public void refreshItems(){
        // There is no null check here, so setHeaderAdapter must be called first.
        headerAdapter.refreshAll();
    }

    /**
     * List发生指定数量变化后,调用此方法刷新
     * @param position  位置
     * @param count 需要更新数量
     */
    public void notifyItemsChanged(int position, int count){
        // Adds the header count to the inner position: with 1 header, position 2 becomes outer
        // position 3. Does nothing without a header adapter.
        if(headerAdapter!=null)
            headerAdapter.notifyInnerRangeChanged(position+headerAdapter.getHeaderCount(), count);
    }

    /**
     * 获得头部项目数量
     */
    public abstract int getHeaderCount();

    /**
     * 列表需要的Item资源ID
     */
    public abstract int getItemLayoutId();

    /**
     * 设置Item布局
     * @param holder
     * @param item
     * @param position
     */
    public abstract void bindItem(RecyclerHolder holder, T item, int position);

    /**
     * 接收语音
     * @param holder
     * @param view
     * @param position
     * @param select
     * @param click 是否输入的点击指令
     */
    public abstract void handleVoiceClick(RecyclerHolder holder,View view , int position, boolean select, boolean click);

    public abstract T getItemForPosition(int position);

    @Override
    public void onBindViewHolder(RecyclerHolder paramVH, int paramInt) {
        T item = getItemForPosition(paramInt);
        if (item != null) {     //如果bind时item需要显示则绑定数据
            // paramInt is the inner position; the holder's adapter position is shifted by the
            // headers, or -1 while updates are pending.
            bindItem(paramVH, item, paramInt);
            paramVH.itemView.setVisibility(View.VISIBLE);
            paramVH.itemView.setTag(paramInt);
        } else {
            // The slot keeps its space, but nothing is drawn when there is no item.
            paramVH.itemView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every holder shares this single instance. It answers every command with a false text result
     * that echoes the command.
     */
    public final OnVoiceClickListener voiceClickListener = new OnVoiceClickListener() {

        @Override
        public VoiceResult onClick(View v, String command, Intent intent) {
            return VoiceResult.ofText(false, command);
        }
    };

    public final void attachVoiceListener(View view){
        if(view instanceof VoiceManager){
            ((VoiceManager)view).setVoiceClickListener(voiceClickListener);
        }
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
        RecyclerHolder holder = RecyclerHolder.create(context, paramViewGroup, getItemLayoutId());

        if(holder!=null && holder.itemView!=null){
            attachVoiceListener(holder.itemView);
        }

        return holder;
    }

    //保持List的动态变化
    public void setItems(List<T> items){
        this.items = items;
    }

    /*
    通过反射调整TextView跑马灯的滚动速度
     */
    @SuppressLint("PrivateApi")
    public void adjustMarqueeSpeed(TextView textView, int speed, boolean isScrollUint) {
        try {
            // Reads the private marquee object of the TextView. If any field is missing, the
            // exception is caught and printed, and the speed is left as it was.
            Field mMarqueeField = textView.getClass().getDeclaredField("mMarquee");
            if (mMarqueeField != null) {
                mMarqueeField.setAccessible(true);
                Object mMarquee = mMarqueeField.get(textView);
                if (mMarquee != null) {
                    String fildName = "mScrollUnit";
                    // The name of the speed field depends on the SDK: mPixelsPerSecond from
                    // Lollipop onward, mScrollUnit before it.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        fildName = "mPixelsPerSecond";
                    }
                    Field mScrollUnitField = mMarquee.getClass().getDeclaredField(fildName);
                    mScrollUnitField.setAccessible(true);
                    // With speed 3, a value of 30 becomes 10 when isScrollUint is true and 90 when
                    // it is false.
                    mScrollUnitField.setFloat(mMarquee, isScrollUint ? mScrollUnitField.getFloat(mMarquee) / speed : mScrollUnitField.getFloat(mMarquee) * speed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMarqueeEnabled(final TextView textView, final boolean enabled) {
        if (enabled) {
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A limit of -1 repeats the marquee without end, and 0 stops it.
            textView.setMarqueeRepeatLimit(-1);
        } else {
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMarqueeRepeatLimit(0);
        }

        // The marquee scrolls only while the view is selected.
        textView.setSelected(enabled);

        // The speed change is posted so it runs later on the view's thread. If the marquee object
        // does not exist yet, the change is skipped. Enabling multiplies the speed by 3, and
        // disabling divides it by 3.
        textView.post(new Runnable() {
            @Override
            public void run() {
                adjustMarqueeSpeed(textView, 3, !enabled);
            }
        });
    }

    public void setHeaderAdapter(HeaderFooterAdapter headerAdapter){
        this.headerAdapter = headerAdapter;
    }

    @Override
    public int getItemCount() {
        LogUtils.debug("Adapter_V2", "getItemCount ="+items.size(), new Object[0]);
        return items.size();
    }

}
