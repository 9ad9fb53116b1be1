/*
 * Holds the state behind one cell that shows a channel or category schedule, and decides what
 * title and poster its CellView displays. bind reads the content type, key and display mode from a
 * LinkInfo. It then registers this handler with the ExtraDataProvider (type 1 as a channel cell,
 * type 2 as a category cell) and loads the matching ScheduleWrapper through refresh. refresh only
 * stores the wrapper and optionally asks the view to repaint; the chosen title and image URLs are
 * applied when updateCell is called. detach drops the view reference, after which refresh no
 * longer requests repaints.
 */
package com.lanvezo.widget.cell;

import android.os.Handler;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import app.helper.JxParamUtils;
import app.recommend2.ExtraDataProvider;
import app.recommend2.LinkInfo;
import app.recommend2.ScheduleWrapper;

/**
 * All fields are public and are written by bind and refresh; a content type other than 1 or 2, a
 * null key or a null provider leaves jxBean null after bind.
 */
public class JxCellViewHandler {
    public int contentType;
    public String jxKey;
    public ScheduleWrapper jxBean;
    public int displayMode;
    public CellView view;

    public JxCellViewHandler(CellView view) {
        super();
        new Handler();
        LogUtils.debug("JXCellViewHandler-TAG", "create this=" + this);
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    /**
     * Prefers the schedule's own image URL and falls back to concatImageUrl when that is empty,
     * then expands the result through ImageUtils.toFullUrl; returns "" when no wrapper or schedule
     * is bound.
     */
    public final String getPosterUrl() {
        String posterUrl = "";
        if (jxBean != null && jxBean.schedule != null) {
            String imageUrl = jxBean.schedule.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)){
                imageUrl = jxBean.schedule.concatImageUrl();
            }
            posterUrl = ImageUtils.toFullUrl(imageUrl);
        }
        return posterUrl;
    }

    /**
     * Returns "" unless a channel schedule is present; the URL itself is built from schedule with
     * the same fallback used by getPosterUrl.
     */
    public final String getBackupImageUrl() {
        String backupImage = "";
        if (jxBean != null && jxBean.channelSchedule != null) {
            // 背景图显示节目的，非频道的
            String imageUrl = jxBean.schedule.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)){
                imageUrl = jxBean.schedule.concatImageUrl();
            }
            backupImage = ImageUtils.toFullUrl(imageUrl);
        }
        return backupImage;
    }

    /**
     * Registers with the provider under jxKey before loading the current channel or category for
     * that key, and passes false so binding never triggers a repaint; any other combination stores
     * a null wrapper.
     */
    public void bind(ExtraDataProvider dataProvider, LinkInfo linkInfo) {
        contentType = linkInfo.getContentType();
        jxKey = linkInfo.getKey();
        displayMode = linkInfo.getDisplayMode();
        if (dataProvider != null && jxKey != null && contentType == 1) {
            dataProvider.addChannelCell(jxKey, this);
        }
        if (dataProvider != null && jxKey != null && contentType == 2) {
            dataProvider.addCategoryCell(jxKey, this);
        }
        if (jxKey != null && contentType == 1 && dataProvider != null) {
            ScheduleWrapper scheduleWrapper = ScheduleWrapper.fromChannel(dataProvider.getChannel(jxKey));
            refresh(scheduleWrapper, false);
        } else if (jxKey != null && contentType == 2 && dataProvider != null){
            ScheduleWrapper scheduleWrapper = ScheduleWrapper.fromCategory(dataProvider.getCategory(jxKey));
            refresh(scheduleWrapper, false);
        } else {
            refresh(null, false);
        }
    }

    /**
     * An alias that cannot be parsed counts as the same item; otherwise both content type and key
     * must match, and TextUtils.equals treats two null keys as equal.
     */
    public boolean isSameItem(String extAlias) {
        boolean sameItem = true;
        LinkInfo linkInfo = JxParamUtils.parseExtAlias(extAlias);
        if (linkInfo != null) {
            sameItem = contentType == linkInfo.getContentType() && TextUtils.equals(jxKey, linkInfo.getKey());
        }
        return sameItem;
    }

    /**
     * Replaces jxBean even with null; a repaint is requested only when needInvalidate is true and
     * a view is still attached.
     */
    public void refresh(final ScheduleWrapper jxBean, boolean needInvalidate) {
        this.jxBean = jxBean;
        if(jxBean!=null){
            LogUtils.debug("JXCellViewHandler-TAG", "refresh setjxbean" + this.jxBean.toString());
        } else {
            LogUtils.debug("JXCellViewHandler-TAG", "refresh setjxbean null");
        }

        LogUtils.debug("JXCellViewHandler-TAG", "is invalidate=" + needInvalidate);
        if(view != null) {
            if (needInvalidate) {
                view.postInvalidate();
            }
        }
    }

    /**
     * With no schedule the empty cell is shown. Display mode 1 always uses the item's title and
     * only the dynamic image. Otherwise the title is scheduleName when non-empty, and wrapper type
     * 2 gets only the poster, while other types also get the backup image. Example: mode 0, type
     * 2, empty scheduleName gives the item title and setPosterImageWithUrl(getPosterUrl(),
     * dynamicImageUrl).
     */
    public void updateCell(RecommendItem recommendItem, String dynamicImageUrl) {
        if(jxBean == null || jxBean.schedule == null){
            view.showEmptyCell(recommendItem, dynamicImageUrl);
        } else {
            if (displayMode == 1) {
                view.setCellTitle(recommendItem.getTitle());
            } else if (TextUtils.isEmpty(jxBean.scheduleName)) {
                view.setCellTitle(recommendItem.getTitle());
            } else {
                view.setCellTitle(jxBean.scheduleName);
            }

            if (displayMode == 1) {
                view.setPosterImageFinal(dynamicImageUrl);
            } else if (jxBean.type == 2) {
                view.setPosterImageWithUrl(getPosterUrl(), dynamicImageUrl);
            } else {
                view.setPosterImages(getPosterUrl(), getBackupImageUrl(), dynamicImageUrl);
            }
        }
    }

    /**
     * Implemented by the hosting view; updateCell calls exactly one showEmptyCell or one title
     * setter plus one poster setter.
     */
    public interface CellView{
        void postInvalidate();
        void showEmptyCell(RecommendItem recommendItem, String dynamicImageUrl);
        void setCellTitle(String title);
        void setPosterImageFinal(String dynamicImageUrl);
        void setPosterImageWithUrl(String posterUrl, String dynamicImageUrl);
        void setPosterImages(String posterUrl, String backupImage, String dynamicImageUrl);
    }
}
