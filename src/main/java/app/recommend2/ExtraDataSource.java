/*
 * Keeps category and channel data in memory keyed by code, together with weak references to the
 * cell view handler registered for each code. setCategoryData and setChannelData merge incoming
 * maps into the stored ones and then walk the matching handler map. Each handler that is still
 * reachable, and whose isSameItem accepts the query built for its code, is refreshed. The handler
 * receives a ScheduleWrapper built from the stored entry, so a code's entry must be merged before
 * the notify pass for the refresh to carry data. The static instance field is the object that
 * getInstance returns.
 */
package app.recommend2;

import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxCategoryMap;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.data.entity.jx.JxChannelMap;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.JxCellViewHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ExtraDataSource implements ExtraDataProvider {
    public static final ExtraDataSource instance = new ExtraDataSource();
    /**
     * Each code holds one handler, so registering again for the same code replaces the earlier
     * reference. Weak references let a handler be collected without unregistering. Its entry stays
     * in the map and is skipped once get() returns null.
     */
    public HashMap<String, WeakReference<JxCellViewHandler>> channelCellRefs = new HashMap();
    public HashMap<String, WeakReference<JxCellViewHandler>> categoryCellRefs = new HashMap();
    public HashMap<String, JxChannel> channels = new HashMap();
    public HashMap<String, JxCategory> categories = new HashMap();
    public List<String> pendingCategoryIds;
    public List<String> pendingChannelIds;

    public ExtraDataSource() {
    }

    public static ExtraDataSource getInstance() {
        return instance;
    }

    @Override
    public JxCategory getCategory(String code) {
        return this.categories.get(code);
    }

    @Override
    public void addCategoryCell(String code, JxCellViewHandler cellViewHandler) {
        this.categoryCellRefs.put(code, new WeakReference(cellViewHandler));
    }

    @Override
    public void addChannelCell(String code, JxCellViewHandler cellViewHandler) {
        this.channelCellRefs.put(code, new WeakReference(cellViewHandler));
    }

    @Override
    public JxChannel getChannel(String code) {
        return this.channels.get(code);
    }

    // type 1 = channel, type 2 = category
    public final String buildQuery(String refId, int type) {
        return String.format("type=%d&code=%s", type, refId);
    }

    public JxCategory findCachedCategory(String code) {
        return this.categories.get(code);
    }

    public JxChannel findCachedChannel(String code) {
        return this.channels.get(code);
    }

    public void notifyCategoryListeners() {
        Iterator iterator = this.categoryCellRefs.keySet().iterator();

        while(iterator.hasNext()) {
            String refId = (String)iterator.next();
            if (refId != null) {
                WeakReference<JxCellViewHandler> ref = (WeakReference)this.categoryCellRefs.get(refId);
                if (ref != null && ref.get() != null && ref.get().isSameItem(this.buildQuery(refId, 2))) {
                    // fromCategory returns null when the category is absent or has no first
                    // program with a schedule, and that null is still passed to refresh.
                    ref.get().refresh(ScheduleWrapper.fromCategory(this.categories.get(refId)), true);
                }
            }
        }

    }

    public void notifyChannelListeners() {
        Iterator iterator = this.channelCellRefs.keySet().iterator();

        while(true) {
            String refId;
            WeakReference ref;
            do {
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    refId = (String)iterator.next();
                } while(refId == null);

                ref = (WeakReference)this.channelCellRefs.get(refId);
            } while(ref == null);

            if (ref.get() != null && ((JxCellViewHandler)ref.get()).isSameItem(this.buildQuery(refId, 1))) {
                ((JxCellViewHandler)ref.get()).refresh(ScheduleWrapper.fromChannel(this.channels.get(refId)), true);
            }
        }
    }

    public void setCategoryData(JxCategoryMap data) {
        LogUtils.debug("ExtraDataSource", "setCatogeryDatas mCategoryData clear..", new Object[0]);
        if (data != null) {
            this.categories.putAll(data);
        }

        this.notifyCategoryListeners();
    }

    public void setChannelData(JxChannelMap data) {
        LogUtils.debug("ExtraDataSource", "setChannelDatas mChannelData clear..", new Object[0]);
        if (data != null) {
            this.channels.putAll(data);
        }

        this.notifyChannelListeners();
    }
}
