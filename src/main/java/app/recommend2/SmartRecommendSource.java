/*
 * Holds the latest smart recommendation result and uses it to swap the first live channel item of
 * a recommend block for the entry at that block's left index. onRecommendLoaded calls refreshCache
 * for a non-empty block whose left index is 0. refreshCache subscribes to the repository with a
 * lifetime read from module config, storing the result in cachedRecommend or clearing it on error.
 * modifyLiveChannelRecommend reads cachedRecommend, so it can replace an item only after a refresh
 * has stored a valid result, and it returns null in every other case.
 */
package app.recommend2;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.live.bsr.BsrRecommend;
import com.lanvezo.widget.live.bsr.ExtInfos;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import cache.data.CacheData;
import cache.data.CachedDataProvider;
import io.reactivex.functions.Consumer;

public class SmartRecommendSource {
    public static SmartRecommendSource instance;
    /**
     * Written only by the refreshCache callbacks. It is read by modifyLiveChannelRecommend, which
     * also checks isValid before using it.
     */
    public CacheData<BesTVResult> cachedRecommend = null;
    public CachedDataProvider repository = null;

    public SmartRecommendSource() {
        this.repository = new CachedDataProvider();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SmartRecommendSource getInstance() {
        if(instance == null) {
            instance = new SmartRecommendSource();
        }

        return instance;
    }

    /**
     * Returns null for a null argument, or when the result object is not a BsrRecommend, which
     * includes a null result object. srcData.data itself must be non-null.
     */
    public final BsrRecommend extractBsrRecommend(CacheData<BesTVResult> srcData) {
        if(srcData != null) {
            BesTVResult result = srcData.data;
            if(result.getResultObj() instanceof BsrRecommend) {
                return (BsrRecommend)result.getResultObj();
            }
        }

        return null;
    }

    /**
     * Reads the update interval in minutes from module config and converts it to milliseconds, so
     * "15" gives 15 * 60 * 1000 = 900000. An empty or missing value falls back to 60 minutes,
     * which is 3600000 ms. A non-numeric value makes Integer.valueOf throw NumberFormatException
     * out of this method.
     */
    public final long getCacheTimeMillis() {
        String moduleCacheTimeMinStr = AuthenProxy.getInstance().getLocalModuleService("TM_JX_DATA_UPDATE_INTERVAL_MIN");
        LogUtils.debug("SmartRecommendSource", "get cacheTime. moduleCacheTimeMinStr = " + moduleCacheTimeMinStr, new Object[0]);
        int moduleCacheTimeMin;
        if(!TextUtils.isEmpty(moduleCacheTimeMinStr)) {
            moduleCacheTimeMin = Integer.valueOf(moduleCacheTimeMinStr).intValue();
            return (long)moduleCacheTimeMin * 60L * 1000L;
        } else {
            moduleCacheTimeMin = Integer.valueOf("60").intValue();
            return (long)moduleCacheTimeMin * 60L * 1000L;
        }
    }

    public final void refreshCache() {
        // The success callback stores the whole CacheData even when its result object is not a
        // BsrRecommend, and extractBsrRecommend later returns null for such a result. The loop
        // only logs each ExtInfos entry with its position.
        this.repository.getFromMemory(this.getCacheTimeMillis()).subscribe(new Consumer<CacheData>() {
            @Override
            public void accept(CacheData result) throws Exception {
                SmartRecommendSource.this.cachedRecommend = result;
                BesTVResult besTVResult = (BesTVResult)result.data;
                if (besTVResult.getResultObj() instanceof BsrRecommend) {
                    LogUtils.debug("SmartRecommendSource", "getLiveChannelSmartRecommend:Result-" + JsonUtils.ObjToJson(besTVResult.getResultObj()), new Object[0]);
                    BsrRecommend recommend = (BsrRecommend)besTVResult.getResultObj();
                    int i = 0;
                    Iterator iterator = recommend.getExtInfos().iterator();

                    while(iterator.hasNext()) {
                        ExtInfos info = (ExtInfos)iterator.next();
                        LogUtils.debug("SmartRecommendSource", "getLiveChannelSmartRecommend NO." + i + " [" + info.getItemCode() + "] [" + info.getTitle() + "] [" + info.getRetrieveId() + "] [" + info.getSceneType() + "]", new Object[0]);
                        ++i;
                    }

                    besTVResult.setResultObj(recommend);
                    LogUtils.debug("SmartRecommendSource", "getLiveChannelSmartRecommend:" + JsonUtils.ObjToJson(SmartRecommendSource.this.cachedRecommend.data.getResultObj()), new Object[0]);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.debug("SmartRecommendSource", "getLiveChannelSmartRecommend:Throwable-" + throwable.getMessage(), new Object[0]);
                // Clearing the cache on error makes modifyLiveChannelRecommend return null until a
                // later refresh succeeds.
                SmartRecommendSource.this.cachedRecommend = null;
            }
        });
    }

    public final boolean isChannelOrScheduleUri(String uri) {
        boolean ret = false;
        // matches() requires the whole string to match, so the leading and trailing .* let
        // Umai:CHAN or Umai:SCHE appear anywhere. A null uri throws inside the try and yields
        // false.
        Pattern pattern = Pattern.compile(".*Umai:(CHAN|SCHE).*");

        try {
            ret = pattern.matcher(uri).matches();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public final boolean isScheduleCodeUri(String uri) {
        boolean ret = false;
        // With no leading wildcard, matches() is true only for strings that start with
        // scheduleCode=. A uri holding it after other text gives false.
        Pattern pattern = Pattern.compile("scheduleCode=(.*)");

        try {
            ret = pattern.matcher(uri).matches();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public final boolean isType1Uri(String uri) {
        boolean ret = false;
        // True when type=1 appears anywhere in the uri. It also matches longer values such as
        // type=12.
        Pattern pattern = Pattern.compile(".*type=1.*");

        try {
            ret = pattern.matcher(uri).matches();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    // Replaces the first live channel item with the cached smart recommendation at the recommend's left index
    public Recommend modifyLiveChannelRecommend(Recommend recommend) {
        if(recommend != null) {
            List items = recommend.getItems();
            if(items != null && items.size() > 0) {
                LogUtils.debug("SmartRecommendSource", " call modifyLiveChannelRecommend items=[" + items.size() + "]", new Object[0]);
                RecommendItem firstRecommend = (RecommendItem)items.get(0);
                LogUtils.debug("SmartRecommendSource", " call modifyLiveChannelRecommend recommend.showType=[" + recommend.getShowType() + "] firstRecommend.linkType={" + firstRecommend.getLinkType() + "} fRecd.uri=[" + firstRecommend.getUri() + "]", new Object[0]);
                LogUtils.debug("SmartRecommendSource", " call modifyLiveChannelRecommend mCachedLiveRecommends is null: {" + (this.cachedRecommend == null) + "}", new Object[0]);
                LogUtils.debug("SmartRecommendSource", " call modifyLiveChannelRecommend isValidData: [" + (this.cachedRecommend != null && this.cachedRecommend.isValid()) + "]", new Object[0]);
                // All checks must pass: type=1 in the uri, a channel or schedule marker, no
                // leading scheduleCode=, and a cached result that isValid accepts. Any failure
                // falls through to return null.
                if(this.isType1Uri(firstRecommend.getUri()) && this.isChannelOrScheduleUri(firstRecommend.getUri()) && !this.isScheduleCodeUri(firstRecommend.getUri()) && this.cachedRecommend != null && this.cachedRecommend.isValid()) {
                    BsrRecommend bsrRecommend = this.extractBsrRecommend(this.cachedRecommend);
                    if(bsrRecommend != null) {
                        List extInfosList = bsrRecommend.getExtInfos();
                        LogUtils.debug("SmartRecommendSource", " call modifyLiveChannelRecommendItemReplaceItem " + firstRecommend.getTitle() + " uri[" + firstRecommend.getUri() + "] 替换前" + " size:" + extInfosList.size() + " index:" + recommend.getLeft(), new Object[0]);
                        // The cached list is indexed by the block's left value. With left = 2, a
                        // list of 3 entries uses index 2, while a list of 2 entries skips
                        // replacement.
                        if(extInfosList.size() > recommend.getLeft()) {
                            ExtInfos extInfos = (ExtInfos)extInfosList.get(recommend.getLeft());
                            // Replaces the item when the cached title differs from the shown one,
                            // or when the uri does not contain the item's own code. Otherwise the
                            // item is treated as already replaced.
                            if(extInfos.getTitle().compareTo(firstRecommend.getTitle()) != 0 || !firstRecommend.getUri().contains(firstRecommend.getItemCode())) {
                                // Copies the first item's fields except the title, which comes
                                // from the cached entry, and the uri, whose channel or schedule
                                // code is swapped for the cached item code.
                                RecommendItem modifyRecommend = new RecommendItem(extInfos.getTitle(), firstRecommend.getSubTitle(), firstRecommend.getName2(), firstRecommend.getAudioTitle(), firstRecommend.getPoster(), firstRecommend.getPosterBak(), firstRecommend.getLinkType(), firstRecommend.getGuideItemType(), this.replaceLiveChannelCode(firstRecommend.getUri(), extInfos.getItemCode()), firstRecommend.getItemCode(), firstRecommend.getCategoryCode(), firstRecommend.getMarkImages(), firstRecommend.getProgramMarks(), firstRecommend.getContentType(), firstRecommend.getPlayTime(), firstRecommend.getCloudPlayId(), firstRecommend.getCloudPlayId(), firstRecommend.getGuideUrl(), firstRecommend.getShowUpdate(), firstRecommend.getLaunchEpisodeNum(), firstRecommend.getMiniPlay(), firstRecommend.getSpotlights(), firstRecommend.getPlayAdvertise(), firstRecommend.getProgram(), firstRecommend.getShowBgPic(), firstRecommend.getMiniShowMode(), firstRecommend.getShowBreathing(), firstRecommend.getEpisodeType(), firstRecommend.getLiveTime(), firstRecommend.getShowPoster());
                                items = recommend.getItems();
                                // Clearing and refilling the list returned by getItems also
                                // changes the incoming recommend, and it drops every item after
                                // the first.
                                items.clear();
                                items.add(modifyRecommend);
                                Recommend modifyRecommendData = new Recommend(recommend.getCode(), recommend.getShowType(), recommend.getNeedAiRecmd(), recommend.getAiContentType(), recommend.getAiSource(), recommend.getTop(), recommend.getLeft(), recommend.getWidth(), recommend.getHeight(), recommend.getNeedShowContent(), recommend.getShowWatching(), recommend.getVerticalHistoryCount(), recommend.getDisplayDirection(), items);
                                LogUtils.debug("SmartRecommendSource", " call modifyLiveChannelRecommendItemReplaceItem " + modifyRecommend.getTitle() + " uri[" + modifyRecommend.getUri() + "] 替换后", new Object[0]);
                                return modifyRecommendData;
                            }

                            LogUtils.debug("SmartRecommendSource", " call modifyLiveChannelRecommendItemReplaceItem  已经替换，不再替换", new Object[0]);
                        } else {
                            LogUtils.debug("SmartRecommendSource", " call modifyLiveChannelRecommendItemReplaceItem " + firstRecommend.getTitle() + " uri[" + firstRecommend.getUri() + "] 不必替换", new Object[0]);
                        }
                    }
                }

                return null;
            }

            LogUtils.debug("SmartRecommendSource", " call modifyLiveChannelRecommend items=[0] or null", new Object[0]);
        }

        return null;
    }

    public final String replaceLiveChannelCode(String uri, String code) {
        LogUtils.debug("SmartRecommendSource", "replaceLiveChannelCode b:" + uri, new Object[0]);
        if(TextUtils.isEmpty(uri)) {
            return "";
        } else {
            // The patterns are regexes: the greedy .* runs to the last occurrence of the fixed
            // suffix, and each dot in the pattern matches any character. Example: with code 456, a
            // uri of a=Umai:CHAN/123 followed by the suffix and &b=1 becomes a=456&b=1. A uri with
            // neither marker comes back unchanged, and a null code becomes the text "null".
            if(uri.contains("Umai:CHAN/")) {
                uri = uri.replaceAll("Umai:CHAN/.*@BESTV.SMG.SMG", "" + code);
            } else if(uri.contains("Umai:SCHE/")) {
                uri = uri.replaceAll("Umai:SCHE/.*@BESTV.SMG.SMG", "" + code);
            }

            LogUtils.debug("SmartRecommendSource", "replaceLiveChannelCode a:" + uri, new Object[0]);
            return uri;
        }
    }

    public void onRecommendLoaded(Recommend recommend) {
        if(recommend == null) {
            return;
        }

        List items = recommend.getItems();
        if(items == null || items.size() <= 0) {
            return;
        }

        LogUtils.debug("SmartRecommendSource", "tryUpdateSmartRecommendCache left=" + recommend.getLeft() + " size=" + items.size(), new Object[0]);
        // Only blocks at left index 0 start a refresh. Blocks at other indexes rely on whatever
        // result that refresh stores.
        if(recommend.getLeft() == 0) {
            this.refreshCache();
        }

    }
}
