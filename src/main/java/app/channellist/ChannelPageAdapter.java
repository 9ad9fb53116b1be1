/*
 * Keeps one slot per channel in the whole catalogue, null until that channel's page arrives, and
 * shows only the contiguous loaded span startIndex..endIndex to the list, so adapter position p
 * maps to slot startIndex + p. Pages of 20 channels come in through insertPage, which writes page
 * n from slot (n-1)*20 and widens the span when the page lies just before or after it. When the
 * last page shows the true total, adjustPlaceholders trims or pads the slots. The shouldLoad and
 * needsLoad checks tell callers when a neighbouring page is still missing.
 */
package app.channellist;

import android.content.Context;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.utils.LogUtils;

import app.list.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按页加载频道数据的 adapter，未加载的位置用 null 占位
 */
public abstract class ChannelPageAdapter extends BaseListAdapter<Channel> implements ChannelPageInfo {

    /**
     * Its size is kept equal to channelCount: adjustPlaceholders and the growth loop in insertPage
     * change both together, and trimming removes index channelCount - 1.
     */
    public final List<Channel> channels;
    public final List<ChannelPage> pages;
    public int startIndex;//已加载区间的开始index
    public int endIndex;//已加载区间的结束index
    public int channelCount;//频道的总数

    /**
     * With an invalid firstPage no page is held, both bounds stay -1 and getItemCount is 0. The
     * first insert runs with batchMode false, so it sends no notification; setItems then hands the
     * slot list to the base adapter.
     */
    public ChannelPageAdapter(Context context, ChannelPage firstPage, int totalCount) {
        super(context, null);
        this.channelCount = totalCount;
        this.channels = new ArrayList<>(totalCount);
        this.startIndex = -1;
        this.endIndex = -1;
        this.fillPlaceholders();

        this.pages = new ArrayList<>();
        this.insertPage( firstPage, false);

        this.setItems(channels);
    }

    //后面是否还有未加载的频道
    public boolean needsLoadAfter(int position) {
        // Example: startIndex 20 and position 19 give slot 39; with 100 channels the answer is
        // whether slot 40 is still null. A slot beyond the last channel returns true.
        int abs_position = startIndex + position;
        if (abs_position == channelCount - 1) { //到达最后一个频道
            return false;
        } else if (abs_position < channelCount - 1) {//没有到最后一个频道
            return channels.get(abs_position + 1) == null;//下一个为null，说明之前加载的不够
        } else {
            return true;
        }
    }

    //前面是否还有未加载的频道
    public boolean needsLoadBefore(int position) {
        int abs_position = startIndex + position;
        if (abs_position == 0) {//到达第一个频道
            return false;
        } else if (position > 0) {
            return channels.get(abs_position - 1) == null;//前一个为null，说明之前加载的不够
        } else {
            return true;
        }
    }



    public final boolean isValidPage(ChannelPage page) {
        return page != null && page.getPageIndex() >= 1 && page.getChannels() != null;
    }

    //是否需要加载下一页
    public boolean shouldLoadNextPage(int position) {
        Channel channel = getItemForPosition(position);
        ChannelPage page = findPageOf(channel);
        // Example: the channel at index 5 of page 2, with hasNext 1 and page 3 not held, gives
        // true; indexes 0 to 2 never trigger. A position outside the span throws in
        // getItemForPosition.
        return page != null && channel != null && indexInPage(channel, page) % 20 >= 3 && hasNextPage(page) && !hasPage(page.getPageIndex() + 1);
    }

    //是否需要加载上一页
    public boolean shouldLoadPreviousPage(int position) {
        Channel channel = getItemForPosition(position);
        ChannelPage page = findPageOf(channel);
        // Fires for indexes 0 to 6 of a page whose index is above 1, while the previous page is
        // not held.
        return page != null && channel != null && indexInPage(channel, page) % 20 <= 6 && hasPrevPage(page) && !hasPage(page.getPageIndex() - 1);
    }


    /**
     * 收到最后一页时按实际频道数调整占位数量
     * @param page
     */
    public final boolean adjustPlaceholders(ChannelPage page) {
        // Only a last page (hasNext 0) fixes the total. Example: page 3 with 7 channels gives
        // 2*20+7 = 47; with channelCount 60, 13 trailing slots are removed and true is returned.
        // Equal counts return false.
        if (page != null && page.getHasNext() == 0 && isValidPage(page)) {//有效
            int excepted_channel_count = (page.getPageIndex() - 1) * 20 + page.getChannels().size();
            if (excepted_channel_count < channelCount) {
                while (channelCount > excepted_channel_count) {
                    channels.remove(channelCount - 1);
                    --channelCount;
                }
                return true;
            } else if (excepted_channel_count > channelCount) {
                while (channelCount < excepted_channel_count) {
                    channels.add(null);
                    ++channelCount;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public int getTotalCount() {
        return channelCount;
    }

    @Override
    public int getStartIndex() {
        return startIndex;
    }

    public boolean hasPage(int pageIndex) {//是否有该页面
        if (pages == null || pages.isEmpty()) {//没有
            return false;
        } else {
            for (ChannelPage page : pages) {
                if (page.getPageIndex() == pageIndex) {//pageNo对应
                    return true;
                }
            }
        }
        return false;
    }

    public ChannelPage findPageOf(Channel channel) {//查找频道所在的页面
        if (channel == null) {
            return null;
        }
        for (ChannelPage page : pages) {
            if (page.getChannels().contains(channel)) {
                return page;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {//有效item个数
        int count = 0;
        if (startIndex != -1 && endIndex != -1) {//已初始化
            int endIndex = this.endIndex;
            int startIndex = this.startIndex;
            count = endIndex - startIndex + 1;
        }
        LogUtils.debug("ChannelPageAdapter_V2", "getItemCount count=" + count);
        return count;
    }

    public Channel findChannelByCode(String code) {//查找频道信息
        if (code == null) {
            return null;
        }
        // Scans every slot, even ones outside the loaded span, and skips null placeholders; the
        // first channel with an equal code wins.
        for (Channel channel : channels) {
            if (channel != null && code.equals(channel.getCode())) {
                return channel;
            }
        }
        return null;
    }

    public final int indexInPage(Channel channel, ChannelPage page) {//频道在页面中的位置
        List<Channel> channels = page.getChannels();
        return channels == null ? -1 : channels.indexOf(channel);
    }

    @Override
    public Channel getItemForPosition(int position) {//获取对应位置的频道
        // Throws rather than returning null when the span is uninitialised or the position is
        // outside 0..endIndex-startIndex.
        if (startIndex == -1 || endIndex == -1 || getItemCount() <= position || startIndex + position > endIndex) {
            throw new RuntimeException("ChannelPageAdapter_V2 invalid position [pos=" + position + ",startIndex=" + startIndex + ", endIndex=" + endIndex);
        }
        return channels.get(startIndex + position);
    }

    public int getPageIndexAt(int position) {//获取对应位置所在的页码
        Channel channel = getItemForPosition(position);
        ChannelPage page = findPageOf(channel);
        return page != null ? page.getPageIndex() : -1;
    }

    public boolean hasNextPage(ChannelPage page) {
        return page != null && page.getHasNext() == 1;
    }

    public boolean hasPrevPage(ChannelPage page) {
        return page != null && page.getPageIndex() > 1;
    }


    public final void fillPlaceholders() {//填充占位符
        // Appends to the existing list; the constructor calls it while the list is empty, so the
        // size becomes channelCount.
        for (int i = 0; i < channelCount; ++i) {
            channels.add(null);
        }
    }

    public void insertPage(ChannelPage page, boolean batchMode) {
        if (!isValidPage(page)) {//有效性
            return;
        }
        // No duplicate check is made here; the shouldLoad checks consult hasPage before a
        // neighbouring page is requested.
        pages.add(page);
        boolean isNotifyDataSetChanged = adjustPlaceholders(page);//占位数量不变返回false，否则为true
        List<Channel> pageChannels = page.getChannels();
        int pageIndex = page.getPageIndex();
        int start = (pageIndex - 1) * 20;
        int size = pageChannels.size();//正常页面size=20
        int end = start + size - 1;
        int realStart = start;//真实开始位置
        int realUpdate = 0;//开始更新位置
        int oldCount = getItemCount();


        //更新 开始，结束 索引值
        if (startIndex != -1 && endIndex != -1) {//已经初始化了
            // Example: span 20..39 and page 1 (slots 0..19) give startIndex 0, so writing starts
            // at slot 0 and notification at position 0.
            if (startIndex > end) {//新页面在现有索引之前
                startIndex -= size;//开始位置提前size
                realStart = startIndex;
                realUpdate = 0;
            } else if (endIndex < start) {//新页面在现有索引之后
                realStart = endIndex + 1;//接在原结束位置之后
                realUpdate = endIndex - startIndex + 1;//更新开始位置
                endIndex += size;//结束位置后移size
            }
        } else {//第一次初始化
            startIndex = start;
            endIndex = start + size - 1;
            realStart = start;
        }

        LogUtils.debug("ChannelPageAdapter_V2", "==> insertChannel realStart: " + realStart + " startIndex=" + startIndex + " endIndex=" + endIndex + " size=" + size);

        for (int i = 0; i < pageChannels.size(); ++i) {
            // While the absolute slot is past the list size, null slots are added and channelCount
            // grows with them. Any growth forces a full refresh.
            while (realStart + i >= channels.size()) {
                ++channelCount;//占位
                channels.add(null);
                if (!isNotifyDataSetChanged) {
                    isNotifyDataSetChanged = true;
                }
            }
            Channel channel = pageChannels.get(i);
            LogUtils.debug("ChannelPageAdapter_V2", "==========  channel = " + channel.getName() + " ==========");
            channels.set(realStart + i, channel);
        }
        LogUtils.debug("ChannelPageAdapter_V2", "<== insertChannel: " + pageIndex + " start = " + start);


        //刷新适配器
        if (isNotifyDataSetChanged || (batchMode && getItemCount() != oldCount)) {
            LogUtils.debug("ChannelPageAdapter_V2", "notifyWrapperDataSetChanged realUpdate=" + realUpdate + " size=" + size);
            this.refreshItems();
        } else if (batchMode) {
            LogUtils.debug("ChannelPageAdapter_V2", "notifyWrapperItemRangeInserted realUpdate=" + realUpdate + " size=" + size);
            this.notifyItemsChanged(realUpdate, size);
        }
    }


}
