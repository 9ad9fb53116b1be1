/*
 * Holds the state behind a video detail page: the item detail, the authorization result and the
 * order info derived from it, bookmarks, favourite and follow flags, playback position and ad
 * lists. It turns that state into a VideoDetailDescBean and its operation buttons. A caller sets
 * the item detail first. buildDescBean() then creates and keeps the description bean, and
 * updateAuthRet() parses an auth response into an order status, a display product and validity
 * text. The update*OpBean and update*Bean methods rebuild single buttons, but only write them into
 * the bean kept by buildDescBean(), so they have no effect before it. clean() resets most fields
 * so the same instance can serve another item.
 */
package com.lanvezo.online.model;

import android.content.Context;
import android.text.TextUtils;

import app.action.AuthResultUtils;
import app.countdown2.CpCodeUtils;
import app.order.OttDataManager;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.AdCloseConfig;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.SpotLight;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.data.BaseDatabaseEntity;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import admodel.AdContent;

public class VideoDetailModel
{
    private static final String TAG = "VideoDetailModel";
    /**mItemDetail相关**************************************************************************************/
    public ItemDetail mItemDetail;
    /**
     * The bean last built by buildDescBean(); null until then and after clean(), and every
     * update*Bean method skips its write while it is null.
     */
    private VideoDetailDescBean mDescBean;
    private List<Program> mRecommendProgramList;

    /**mAuthResult相关**************************************************************************************/
    private String mAuthOriginalJson;
    /**
     * Set only by updateAuthRet() when the result object is an AuthResult; getVid() and getFid()
     * fall back to an empty string and getProductList() to null while it is null.
     */
    private AuthResult mAuthResult;
    private Bookmark mHistoryBookmark; // 播放历史
    private Bookmark mAutoBookmark; // 续播记录  优先从此对象取值
    /**
     * Three states: null means unknown, and updateScheduleOpBean() then leaves the follow button
     * without title or icons.
     */
    private Boolean mIsSchedule = null;  // 追看标志
    /**
     * Null means unknown, and getFavOpBean() then leaves the favourite button at the bean's
     * constructor defaults.
     */
    private Boolean mIsFavorited = null;       //是否已收藏
    /**
     * Set to -1 by clean(); updateOrderInfo() sets 0 when nothing must be ordered, 1 when a
     * product must be ordered, and 2 when the ordered-validity text applies.
     */
    private int mOrderStatus = -1;      //产品订购状态
    private Date mOrderValidTime;           //订购时间
    private Date mOrderExpireTime;          //过期时间
    /**
     * Cached text: getOrderedProductDesc() builds it once from the two dates and returns it
     * unchanged until storeOrderValidDesc() overwrites it.
     */
    private String mOrderValidDesc;         //订购描述
    private List<Product> mProductList;
    /**
     * The first non-null product of type PPV from the order list, used for the price text; null
     * when none matches.
     */
    private Product mProductDisplay;

    /**输入参数********************************************************************************/
    public VideoDetailInputParam mInputParam;

    private VideoDetailFlow mFlow;       //当前用户行为
    private boolean mNeedRefresh = true;//是否需要刷新
    private boolean mIsFirstEnter = true; //首次进入页面
    /**播放状态********************************************************************************/
    private int mVideoProgressSecs = 0;       //播放进度
    /**
     * Reset to -1 by clean(); this class only stores and returns it.
     */
    private int mVideoIndexWhenTokenRefresh = -1;  //token刷新时的播放集序号

    /**广告相关********************************************************************************/
    public List<AdContent> mVideoAdResourceList;
    public List<AdContent> mImageAdResourceList;
    public AdCloseConfig adCloseConfig;

    //当前集序号  初始化为-1表示无效
    private int mCrtVideoIndex = -1;
    //当前播放的视频片源
    private VideoClip mCrtVideoClip;
    /**
     * Used for every string and drawable lookup; final, so one model stays bound to the context
     * given at construction.
     */
    public final Context mAppContext;

    public VideoDetailModel(Context ctx) {
        mAppContext = ctx;
    }

    /**
     * Appends each director, then each actor, with the splitter after every name and then cuts at
     * the last splitter. For example, directors [A] and actors [B, C] give "A  |  B  |  C  |  ",
     * which is cut to "A  |  B  |  C". It reads the arrays back from the bean, so buildDescBean()
     * must set them first; with neither set the result is an empty string.
     */
    private String buildDirectorsAndActors(final VideoDetailDescBean descBean) {
        final StringBuilder builder = new StringBuilder();

        final String splitter = "  |  ";
        if (descBean.getDirectors() != null && descBean.getDirectors().length > 0) {
            for (int i = 0; i < descBean.getDirectors().length; ++i) {
                builder.append(descBean.getDirectors()[i]);
                builder.append(splitter);
            }
        }
        if (descBean.getActors() != null && descBean.getActors().length > 0) {
            for (int i = 0; i < descBean.getActors().length; ++i) {
                builder.append(descBean.getActors()[i]);
                builder.append(splitter);
            }
        }
        String result =  builder.toString();
        if (result.contains(splitter)) {
            result = result.substring(0, result.lastIndexOf(splitter));
        }
        return result;
    }

    /**
     * True when the CpCodeUtils check classifies the item's cp code, together with the auth vid
     * and fid, as another provider; false without an item detail.
     */
    private boolean fromBesTV() {
        return mItemDetail != null && CpCodeUtils.Impl.isOtherCp(mItemDetail.getCpCode(), getVid(), getFid());
    }

    /**
     * Same shape as fromBesTV() but using the other CpCodeUtils check; hasPlayUrl() tries this one
     * first.
     */
    private boolean fromYouKu() {
        return mItemDetail != null && CpCodeUtils.Impl.isYoukuWithIds(mItemDetail.getCpCode(), getVid(), getFid());
    }

    /**
     * Returns null for single items. Otherwise one of four format strings is picked by two
     * switches: number versus issue style, and finished or not. For example, an unfinished
     * number-style item with 12 of 30 episodes updated formats the updated-total string with 12
     * and 30, while a finished one formats the all-episodes string with 30 only.
     */
    private String getEpisodeUpdateInfo(ItemDetail detail) {
        String result = null;
        if (detail.isSingle()) {
            result = null;
        } else if (detail.isNumUpdateStyle()) {
            if (detail.getIsFinished() == 1) {
                result = String.format(
                        mAppContext.getString(R.string.detail_video_episode_num_all),
                        detail.getEpisodeNum());
            } else {
                result = String.format(
                        mAppContext.getString(R.string.detail_video_episode_updated_total_num),
                        detail.getUpdateEpisodeNum(), detail.getEpisodeNum());
            }
        } else {
            if (detail.getIsFinished() == 1) {
                result = String.format(
                        mAppContext.getString(R.string.detail_video_episode_issue_all),
                        detail.getEpisodeNum());
            } else {
                result = String.format(
                        mAppContext.getString(R.string.detail_video_episode_updated_total_issue),
                        detail.getUpdateEpisodeNum(), detail.getEpisodeNum());
            }
        }
        return result;
    }

    /**
     * Configures the button only when the favourite state is known. Title and both icons follow
     * that state, and template type 1 selects the _bb icon set.
     */
    private VideoDetailDescBean.OperationBean getFavOpBean() {
        VideoDetailDescBean.OperationBean favOpBean
                = new VideoDetailDescBean.OperationBean(2);
        if (mIsFavorited != null) {
            favOpBean.mIsShow = true;
            favOpBean.mTitle = mIsFavorited? mAppContext.getResources().getString(R.string.detail_video_collected_title)
                    : mAppContext.getResources().getString(R.string.detail_video_collect_title);
            if (isBlockBusterTemple()) {
                favOpBean.mImgResId = mIsFavorited ? R.drawable.btn_faved_nor_bb : R.drawable.btn_fav_nor_bb;
                favOpBean.mFocusResId = mIsFavorited ? R.drawable.btn_faved_focus_bb : R.drawable.btn_fav_focus_bb;
            } else {
                favOpBean.mImgResId = mIsFavorited ? R.drawable.btn_faved_nor : R.drawable.btn_fav_nor;
                favOpBean.mFocusResId = mIsFavorited ? R.drawable.btn_faved_focus: R.drawable.btn_fav_focus;
            }
        }
        LogUtils.debug(TAG, "getFavOpBean bean=" + favOpBean.toString(), new Object[0]);
        return favOpBean;
    }

    /**
     * Picks the clip that comes first in display order: the head of the list for ascending items,
     * the tail otherwise, and returns its episode index. The result defaults to 1 when there are
     * no clips or the clip at that end is null. mItemDetail is non-null here whenever clips is,
     * because getVideoClips() returns null without it.
     */
    private int getFirstAvailEpisodeIndex() {
        List<VideoClip> clips = getVideoClips();
        int firstAvailableEpisode = 1;
        if (clips != null && !clips.isEmpty()) {
            VideoClip firstClip;
                if (mItemDetail.isAscStyle()) {
                    firstClip = getVideoClips().get(0);
                } else {
                    int lastIndex = getVideoClips().size();
                    firstClip = getVideoClips().get(lastIndex-1);
                }
            if (firstClip != null) {
                firstAvailableEpisode = firstClip.getEpisodeIndex();
            }
        }

        return firstAvailableEpisode;
    }

    /**
     * Shown only for template type 1; title and icons are set in every case, so the bean is
     * complete even when hidden.
     */
    private VideoDetailDescBean.OperationBean getFullOpBean() {
        VideoDetailDescBean.OperationBean fullOpBean
                = new VideoDetailDescBean.OperationBean(4);
        fullOpBean.mIsShow = false;
        if (isBlockBusterTemple()) {
            fullOpBean.mIsShow = true;
        }
        fullOpBean.mTitle = mAppContext.getResources().getString(R.string.detail_video_full_play);
        fullOpBean.mImgResId = R.drawable.btn_full_nor_bb;
        fullOpBean.mFocusResId = R.drawable.btn_full_focus_bb;
        LogUtils.debug(TAG, "getFullOpBean bean=" + fullOpBean.toString(), new Object[0]);
        return fullOpBean;
   }

    /**
     * Joins the rounded-up minute count of a single item with positive length and the language,
     * then trims like buildDirectorsAndActors(). For example, a length of 5430 gives ceil(90.5) =
     * 91 followed by the minute text. An empty string results when neither part applies.
     */
    private String getLabel() {
        final StringBuilder builder = new StringBuilder();
        final String splitter = "  |  ";
        if (mItemDetail.isSingle() && mItemDetail.getLength() > 0) {
            final String minuteStr = mAppContext.getString(R.string.minute_text2);
            builder.append((int)Math.ceil(mItemDetail.getLength() / 60.0f));
            builder.append(minuteStr);
            builder.append(splitter);
        }
        if (!TextUtils.isEmpty(mItemDetail.getLanguage())) {
            builder.append(mItemDetail.getLanguage());
            builder.append(splitter);
        }
        String result = builder.toString();
        if (result.contains(splitter)) {
            result = result.substring(0, result.lastIndexOf(splitter));
        }
        return result;
    }

    /**
     * Produces the price text, a space and an optional validity text for the product to be
     * ordered; empty when no display product was selected.
     */
    private String getNeedOrderProductDesc() {
        String priceDesc = "";
        String validTimeDesc = "";
        String result = "";
        if (mProductDisplay == null) {
            return result;
        }
        String priceStr = mProductDisplay.getPrice() + mAppContext.getString(R.string.yuan);
        String durationUnit = mAppContext.getString(R.string.quantifier);
        int orderCycle = mProductDisplay.getOrderCycle();
        // product.getOrderType() == 0 点播产品
        // product.getOrderType() == 1 包月产品
        //点播产品的订购周期单位为小时
        if (mProductDisplay.getOrderType() == 0) {
            // Order type 0 counts hours, and 24 or more is rounded up to whole days: 48 gives 2
            // days, 50 gives 50 / 24 + 1 = 3 days, and 12 stays 12 hours.
            if (orderCycle >= 24) {
                durationUnit = mAppContext.getString(R.string.unit_day);
                if (orderCycle % 24 == 0) {
                    orderCycle = orderCycle / 24;
                } else {
                    orderCycle = orderCycle / 24 + 1;
                }
            } else {
                durationUnit = mAppContext.getString(R.string.unit_hour);
            }
            // A cycle of 0 leaves the validity text empty, so only the price part is returned.
            if (orderCycle != 0) {
                validTimeDesc = orderCycle + durationUnit;
            }
        } else if (mProductDisplay.getOrderType() == 1) {
            // Order type 1 yields the cycle, the quantifier and the month unit, so a cycle of 3
            // gives "3" followed by both texts.
            validTimeDesc = orderCycle + durationUnit + mAppContext.getString(R.string.unit_month);
        }
        //拼接价格描述, 有订购周期时再拼接有效期
        if (priceStr != null) {
            priceDesc = String.format(mAppContext.getString(R.string.online_danpian_dianbo), priceStr);
        }
        // The trailing space separates price and validity, and it stays even when no validity
        // follows.
        result = "" + priceDesc + " ";

        if (StringUtils.isNotNull(validTimeDesc)) {
            if (validTimeDesc != null) {
                validTimeDesc = String.format(mAppContext.getString(R.string.online_validtime), validTimeDesc);
            }
            result += validTimeDesc;
        }
        return result;
    }

    /**
     * Shown only for order status 1; for any other status the bean keeps its constructor defaults.
     */
    private VideoDetailDescBean.OperationBean getOrderOpBean() {
        VideoDetailDescBean.OperationBean orderOpBean
                = new VideoDetailDescBean.OperationBean(1);
        if (mOrderStatus == 1) {
            orderOpBean.mIsShow = true;
            orderOpBean.mImgResId = isBlockBusterTemple() ? R.drawable.btn_order_nor_bb
                    : R.drawable.btn_collection_nor;
            orderOpBean.mFocusResId = isBlockBusterTemple() ? R.drawable.btn_order_focus_bb
                    : R.drawable.btn_collection_focus;
            orderOpBean.mTitle = mAppContext.getResources().getString(R.string.video_title_order_title);
        }
        LogUtils.debug(TAG, "getOrderOpBean bean=" + orderOpBean.toString(), new Object[0]);
        return orderOpBean;
    }

    /**
     * Prefers the text stored from the auth result. Without it, both dates are formatted to hour
     * precision as a begin-end range, or the fetch-failed text is used when either date is
     * missing. Either result is cached in mOrderValidDesc.
     */
    private String getOrderedProductDesc() {
        if (mOrderValidDesc == null) {
            if (mOrderValidTime != null && mOrderExpireTime != null) {
                SimpleDateFormat simpleDateFormat
                        = new SimpleDateFormat("yyyy.MM.dd HH", Locale.getDefault());
                String unit = mAppContext.getString(R.string.time_unit);
                String begin = simpleDateFormat.format(mOrderValidTime);
                String end = simpleDateFormat.format(mOrderExpireTime);
                mOrderValidDesc = mAppContext.getString(R.string.use_time) + begin + unit + "-" + end + unit;
            }
            else {
                mOrderValidDesc = mAppContext.getString(R.string.validtime_get_fail);
            }
        }
        return mOrderValidDesc;
    }

    /**
     * Shown for multi-episode items under template type 1 and hidden otherwise; title and icons
     * are always filled.
     */
    private VideoDetailDescBean.OperationBean getSelectionBean() {
        VideoDetailDescBean.OperationBean selectionOpBean
                = new VideoDetailDescBean.OperationBean(5);

        if (mItemDetail != null && !mItemDetail.isSingle() && isBlockBusterTemple()) {
            selectionOpBean.mIsShow = true;
        } else {
            selectionOpBean.mIsShow = false;
        }

        selectionOpBean.mTitle = mAppContext.getResources().getString(R.string.detail_video_played_title);
        selectionOpBean.mImgResId = R.drawable.btn_selection_nor_bb;
        selectionOpBean.mFocusResId = R.drawable.btn_selection_focus_bb;
        LogUtils.debug(TAG, "getSelectionBean bean=" + selectionOpBean.toString(), new Object[0]);

        return selectionOpBean;
    }

    /**
     * Shown when the item has at least one spotlight and template type 1; with no item detail,
     * mIsShow is left at the constructor default.
     */
    private VideoDetailDescBean.OperationBean getSpotlightBean() {
        VideoDetailDescBean.OperationBean spotlightBean
                = new VideoDetailDescBean.OperationBean(6);

        if (mItemDetail != null) {
            List<SpotLight> spotLights = mItemDetail.getSpotlights();
            if (spotLights != null && spotLights.size() > 0 && isBlockBusterTemple()) {
                spotlightBean.mIsShow = true;
            } else {
                spotlightBean.mIsShow = false;
            }
        }
        spotlightBean.mTitle = mAppContext.getResources().getString(R.string.detail_video_spotlight);
        spotlightBean.mImgResId = R.drawable.btn_spotlight_nor_bb;
        spotlightBean.mFocusResId = R.drawable.btn_spotlight_focus_bb;
        return spotlightBean;
    }

    /**
     * A missing item detail counts as true; otherwise this is true only for film type 1.
     */
    private boolean isFullFilmType(){
        boolean bFull = false;
        if(mItemDetail == null){
            bFull = true;
        }else{
            bFull = (mItemDetail.getFilmType() == 1);
        }
        return bFull;
    }

    /**
     * Order info is the only part of the auth result parsed into fields here.
     */
    private void parseAuthResult() {
        updateOrderInfo();
    }

    /**
     * Returns the first non-null product whose type equals "PPV", or null if none does; the list
     * itself must be non-null, because the for-each loop dereferences it.
     */
    private Product selectProductForDisplay(List<Product> products) {
        Product result = null;

        for (Product p : products) {
            if (p != null) {
                if ("PPV".equals(p.getType())) {
                    result = p;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Copies the validity text and both dates from the auth result. Under either OEM check, a
     * missing text becomes a single space. That value is non-null, so getOrderedProductDesc()
     * returns the blank instead of formatting the dates.
     */
    private void storeOrderValidDesc(AuthResult authResult) {
        mOrderValidDesc = authResult.getValidTimeDesc();
        mOrderValidTime = authResult.getOrderedValidTime();
        mOrderExpireTime = authResult.getOrderedExpireTime();
        if (authResult.getValidTimeDesc() == null && (OemUtils.isAhyd() || OemUtils.isLnyd())) {
            mOrderValidDesc = " ";     //这些OEM不显示有效期
        }
    }

    /**
     * Keeps the raw response only when the result object is an HTTP result whose payload is a
     * String; otherwise the previous value stays.
     */
    private void updateAuthOriginalJson(BesTVResult result) {
        if (result.getObj() != null && result.getObj() instanceof BesTVHttpResult) {
            BesTVHttpResult httpResult = result.getHttpResult();
            if (httpResult.getObj() != null && httpResult.getObj() instanceof String) {
                mAuthOriginalJson = (String)httpResult.getObj();
            }
        }
    }

    /**
     * Maps the auth return code to mOrderStatus. Code 0 gives 1 and records the product list and
     * display product. Code 1 gives 0 for items that are free and not limited-free, and 2
     * otherwise. Code 2 gives 2, and any other code leaves 0. Status 2 also stores the validity
     * data. mAuthResult must be set, which updateAuthRet() does before this runs.
     */
    private void updateOrderInfo() {
        int status = 0;
        int returnCode = mAuthResult.getReturnCode();
        if (returnCode == 0) {
            //需要订购  查找计时收费产品用于展示
            status = 1;
            mProductList = mAuthResult.getOrderProduct();
            mProductDisplay = selectProductForDisplay(mAuthResult.getOrderProduct());
        }
        else if (returnCode == 1) {
            // A limited-free item takes the status 2 path, so its validity period is stored and
            // shown.
            if (mAuthResult.isFree() && !mAuthResult.isLimitedFree()) {
                status = 0;
            } else {
                storeOrderValidDesc(mAuthResult);
                status = 2;
            }
        } else if (returnCode == 2) {
            storeOrderValidDesc(mAuthResult);
            status = 2;
        }
        mOrderStatus = status;
    }

    /*****外部接口方法**************************************************************************************/
    /*****外部接口方法**************************************************************************************/
    /*****外部接口方法**************************************************************************************/

    public VideoDetailDescBean buildDescBean(final VideoDetailDescBean.OpChangeListener listener) {
        // When there is no item detail, an empty bean is returned without being stored, so
        // mDescBean keeps its previous value.
        final VideoDetailDescBean descBean = new VideoDetailDescBean();
        if (mItemDetail == null) {
            return descBean;
        }
        descBean.setVideoName(mItemDetail.getName());
        descBean.setVideoImageName(mItemDetail.getTitleImage());
        descBean.setVideoDesc(mItemDetail.getDesc());
        descBean.setRatingLevel(mItemDetail.getRatingLevel());
        descBean.setTags(mItemDetail.getTags());
        // getIssueYear() appends the year unit, and a non-empty result becomes a one-element tag
        // list.
        if (!TextUtils.isEmpty(getIssueYear())) {
            List<String> yearTags = new ArrayList<String>();
            yearTags.add(getIssueYear());
            descBean.setYearTags(yearTags);
        }
        if (!TextUtils.isEmpty(getRegion())) {
            List<String> regionTags = new ArrayList<String>();
            regionTags.add(getRegion());
            descBean.setRegionTags(regionTags);
        }
        descBean.setVideoLabel(getLabel());
        if (!TextUtils.isEmpty(mItemDetail.getDirector())) {
            // Commas become spaces and runs of whitespace split the names, so "A,B  C" gives [A,
            // B, C].
            String splitter = "\\s+"; // tab, comma, space
            descBean.setDirectors(mItemDetail.getDirector().replace(",", " ").split(splitter));
            // The item's director/actor style flag chooses between the title form and the
            // description form of the label; actors follow the same rule below.
            if (mItemDetail.isDirectorActorStyle()) {
                descBean.setDirectorLabel(
                        mAppContext.getString(R.string.detail_video_director_title));
            } else {
                descBean.setDirectorLabel(
                        mAppContext.getString(R.string.detail_video_director_desc_label));
            }
        }
        if (!TextUtils.isEmpty(mItemDetail.getActor())) {
            String splitter = "\\s+"; // tab, comma, space
            descBean.setActors(mItemDetail.getActor().replace(",", " ").split(splitter));
            if (mItemDetail.isDirectorActorStyle()) {
                descBean.setActorLabel(
                        mAppContext.getString(R.string.detail_video_actor_title));
            } else {
                descBean.setActorLabel(
                        mAppContext.getString(R.string.detail_video_actor_label));
            }
        }
        // Must run after both arrays are set, because buildDirectorsAndActors() reads them back
        // from the bean.
        descBean.setDirectorsAndActors(buildDirectorsAndActors(descBean));
        descBean.setEpisodeNumTitle(getEpisodeUpdateInfo(mItemDetail));

        descBean.setOpChangeListener(listener);

        // Stored last; from here on the update*Bean methods write into this bean.
        mDescBean = descBean;

        return mDescBean;
    }

    /**
     * Turns an auth response into a play result without touching model state. A null response
     * yields the get-auth-fail error type with code 0 and an empty message. A failed response
     * yields the same type with the response's code and message. A successful response is
     * converted from its result object cast to AuthResult.
     */
    public AuthResultUtils.PlayResult check(BesTVResult result) {
        AuthResultUtils.PlayResult playResult;
        if (result == null) {
            playResult = new AuthResultUtils.PlayResult(
                    ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL,
                    0, "");
        }
        else if (!result.isSuccessed()) {
            playResult = new AuthResultUtils.PlayResult(
                    ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL,
                    result.getResultCode(), result.getResultMsg());
        } else {
            playResult = AuthResultUtils.toPlayResult((AuthResult)result.getResultObj());
        }

        return playResult;
    }

    /**
     * 清空数据
     */
    public void clean() {
        // Resets input, ads, recommendations, item detail, bookmarks, favourite state, flow and
        // page flags. mAuthResult, mIsSchedule, the product fields, order dates and text,
        // mCrtVideoIndex and adCloseConfig are not assigned here and keep their values until
        // overwritten.
        mInputParam = null;
        mVideoAdResourceList = null;
        mImageAdResourceList = null;
        mRecommendProgramList = null;
        mItemDetail = null;
        mIsFavorited = null;
        mHistoryBookmark = null;
        mAutoBookmark = null;
        mCrtVideoClip = null;
        // Reset to an empty string rather than null.
        mAuthOriginalJson = "";
        // -1 makes getOrderValid() return an empty string and keeps the order button at its
        // defaults until a new auth result is parsed.
        mOrderStatus = -1;
        mNeedRefresh = true;
        mDescBean = null;
        mFlow = null;
        mIsFirstEnter = true;
        mVideoProgressSecs = 0;
        mVideoIndexWhenTokenRefresh = -1;
    }

    /*****使用过程中缓存到此的数据*********************************************************************/
    public String getAuthOriginalJson() {
        return mAuthOriginalJson;
    }

    public AuthResult getAuthResult() {
        return mAuthResult;
    }

    public Bookmark getAutoBookmark() {
        return mAutoBookmark;
    }

    /**
     * Auto-resume bookmark first, then play history; null when neither is set.
     */
    public Bookmark getBookMark() {
        if (mAutoBookmark != null) {
            return mAutoBookmark;
        }

        return mHistoryBookmark;
    }

    public String getCategoryCode() {
        if (mInputParam != null) {
            return mInputParam.getCategoryCode();
        }
        return "";
    }

    public VideoClip getCrtVideoClip() {
        return mCrtVideoClip;
    }

    /**
     * Priority is an explicit index of 0 or more, then the current clip's episode, then 1;
     * setCrtVideoClip(null) leaves the index unchanged.
     */
    public int getCrtVideoIndex() {
        if(mCrtVideoIndex >= 0){
            return mCrtVideoIndex;
        } else if (mCrtVideoClip != null) {
            return mCrtVideoClip.getEpisodeIndex();
        } else {
            return 1;
        }
    }

    public VideoDetailDescBean getDescBean() {
        return mDescBean;
    }

    /**
     * Empty string until an auth result is stored.
     */
    public String getFid() {
        String fid = "";
        if (mAuthResult != null) {
            fid = mAuthResult.getFid();
        }

        return fid;
    }

    public VideoDetailFlow getFlow() {
        return mFlow;
    }

    public String getFullScreenPoster() {
        return mItemDetail != null ? mItemDetail.getFullScreenPoster() : "";
    }

    public Bookmark getHistoryBookmark() {
        return mHistoryBookmark;
    }

    public VideoDetailInputParam getInputParam() {
        return mInputParam;
    }

    /**
     * Requires mItemDetail; returns the year plus the year unit, or null when the year is empty.
     */
    public String getIssueYear() {
        if(!TextUtils.isEmpty(mItemDetail.getIssueYear())) {
            return mItemDetail.getIssueYear() + mAppContext.getString(R.string.unit_year);
        }
        return null;
    }

    public String getItemCode() {
        if (mInputParam != null) {
            return mInputParam.getItemCode();
        }
        return "";
    }

    /**
     * Returns the episode index of the last non-null clip in list order, not the largest value in
     * the list; 1 when there are no clips or all are null.
     */
    public int getMaxAvailEpisodeIndex() {
        // 从后往前查找,用来找到最大的那一集
        List<VideoClip> clips = getVideoClips();
        final int defaultMaxAvailEpisodeIndex = 1;
        if (clips != null) {
            for (int i = clips.size() - 1; i >= 0; --i) {
                VideoClip clip = getVideoClips().get(i);
                if (clip != null) {
                    return clip.getEpisodeIndex();
                }
            }
        }

        return defaultMaxAvailEpisodeIndex;
    }

    public int getOrderStatus() {
        return mOrderStatus;
    }

    /**
     * Status 1 gives the price text for ordering, status 2 the validity text, and anything else an
     * empty string.
     */
    public String getOrderValid() {
        String orderValid = "";
        if (mOrderStatus == 1) {
            orderValid = getNeedOrderProductDesc();
        } else if (mOrderStatus == 2) {
            orderValid = getOrderedProductDesc();
        }

        return orderValid;
    }

    public String getPageFlowCode() {
        return mItemDetail != null ? mItemDetail.getPageFlowCode() : "";
    }

    /**
     * Play time of the bookmark chosen by getBookMark(), or 0 without one.
     */
    public int getPlayRecordTime() {
        BaseDatabaseEntity bookMark = getBookMark();
        if (bookMark == null) {
            return 0;
        }
        return bookMark.getPlayTime();
    }

    /**
     * Read from the current auth result on each call, not from mProductList.
     */
    public List<Product> getProductList() {
        return mAuthResult != null ? mAuthResult.getOrderProduct() : null;
    }

    public List<Program> getRecommendProgramList() {
        return mRecommendProgramList;
    }

    /**
     * Episode to start from: the auto bookmark, then the history bookmark, then the first
     * available clip, which is 1 when there are no clips.
     */
    public int getRecordOrFirstEpisodeIndex() {
        int recordEpIndex;  // 播放记录的当前集
        if (mAutoBookmark != null) {
            recordEpIndex = mAutoBookmark.getEpisodeIndex();
        } else if (mHistoryBookmark != null) {
            recordEpIndex = mHistoryBookmark.getEpisodeIndex();
        } else {
            recordEpIndex = getFirstAvailEpisodeIndex();
        }
        return recordEpIndex;
    }

    /**
     * Requires mItemDetail; buildDescBean() calls it only after its null check.
     */
    public String getRegion() {
        return mItemDetail.getRegion();
    }

    public Boolean getSchedule() {
        return mIsSchedule;
    }

    /**
     * Template type of the item, or 1 when there is no item detail.
     */
    public int getTemple() {
        int iRet = 1;
        if(mItemDetail != null) {
            LogUtils.debug(TAG, "isBlockBusterTemple mItemDetail.getTemplateType="+mItemDetail.getTemplateType(), new Object[0]);
            iRet = mItemDetail.getTemplateType();
        }
        return iRet;
    }

    public String getVid() {
        String vid = "";
        if (mAuthResult != null) {
            vid = mAuthResult.getVid();
        }

        return vid;
    }

    /**
     * Linear search for the first non-null clip with the given episode index; null when none
     * matches or there are no clips.
     */
    public VideoClip getVideoClip(int episodeIndex) {
        if (getVideoClips() != null) {
            for (int i = 0; i < getVideoClips().size(); ++i) {
                VideoClip clip = getVideoClips().get(i);
                if (clip != null && clip.getEpisodeIndex() == episodeIndex) {
                    return clip;
                }
            }
        }
        return null;
    }

    public List<VideoClip> getVideoClips() {
        return mItemDetail != null ? mItemDetail.getVideoClip() : null;
    }

    public int getVideoIndexWhenTokenRefresh() {
        return mVideoIndexWhenTokenRefresh;
    }

    public int getVideoProgressSecs() {
        return mVideoProgressSecs;
    }

    /**
     * A bookmark with play time 0 counts as no record.
     */
    public boolean hasPlayRecord() {
        BaseDatabaseEntity bookMark = getBookMark();
        return bookMark != null && bookMark.getPlayTime() > 0;
    }

    /**
     * True unless the item is classified under one of the two provider checks. For the first, the
     * auth vid must be non-empty; for the second, AuthResultUtils must yield a non-empty play URL
     * from the auth result.
     */
    public boolean hasPlayUrl() {
        boolean result = true;
        if (fromYouKu()) {
            result = !TextUtils.isEmpty(mAuthResult.getVid());
        } else if (fromBesTV()) {
            result = !TextUtils.isEmpty(AuthResultUtils.getPlayUrl(mAuthResult));
        }

        return result;
    }

    /**
     * Template type 1 selects the _bb drawables and enables the full, selection and spotlight
     * buttons; requires mItemDetail.
     */
    public boolean isBlockBusterTemple() {
        boolean bBlockBusterTemple = false;

        bBlockBusterTemple = (mItemDetail.getTemplateType() == 1);
        LogUtils.debug(TAG, "isBlockBusterTemple bBlockBusterTemple="+bBlockBusterTemple, new Object[0]);
        return bBlockBusterTemple;
    }

    /**
     * Unboxes mIsFavorited, so it needs setFavorited() to have run since the last clean().
     */
    public boolean isFavorited() {
        return mIsFavorited;
    }

    public boolean isFirstEnter() {
        return mIsFirstEnter;
    }

    public boolean isNeedRefresh() {
        return mNeedRefresh;
    }

    public void setAutoBookmark(Bookmark autoBookmark) {
        mAutoBookmark = autoBookmark;
    }

    /**
     * Also copies the clip's episode index into mCrtVideoIndex so getCrtVideoIndex() follows it; a
     * null clip clears the clip but keeps the index.
     */
    public void setCrtVideoClip(VideoClip videoClip) {
        mCrtVideoClip = videoClip;
        if (videoClip != null) {
            mCrtVideoIndex = videoClip.getEpisodeIndex();
        }
    }

    public void setCrtVideoIndex(int crtVideoIndex) {
        mCrtVideoIndex = crtVideoIndex;
    }

    public void setFavorited(boolean isFavorited) {
        mIsFavorited = isFavorited;
    }

    public void setFirstEnter(boolean isFirstEnter) {
        mIsFirstEnter = isFirstEnter;
    }

    public void setFlow(VideoDetailFlow flow) {
        mFlow = flow;
    }

    public void setHistoryBookmark(Bookmark historyBookmark) {
        mHistoryBookmark = historyBookmark;
    }

    public void setInputParam(VideoDetailInputParam param) {
        mInputParam = param;
    }

    /**
     * Call before updateAuthRet(), so the auth cp code can be copied onto this detail.
     */
    public void setItemDetail(ItemDetail itemDetail) {
        mItemDetail = itemDetail;
    }

    public void setNeedRefresh(boolean needRefresh) {
        mNeedRefresh = needRefresh;
    }

    public void setRecommendProgramList(List<Program> programList) {
        mRecommendProgramList = programList;
    }

    public void setSchedule(Boolean schedule) {
        mIsSchedule = schedule;
    }

    public void setVideoIndexWhenTokenRefresh(int videoIndexWhenTokenRefresh) {
        mVideoIndexWhenTokenRefresh = videoIndexWhenTokenRefresh;
    }

    public void setVideoProgressSecs(int videoProgressSecs) {
        mVideoProgressSecs = videoProgressSecs;
    }

    /**
     * Ignores null. Stores the raw JSON first. When the result object is an AuthResult, it is
     * kept, its cp code is copied onto the current item detail so the provider checks use it, and
     * order status and validity are derived from it. A result of another type changes only the raw
     * JSON.
     */
    public void updateAuthRet(BesTVResult authResult) {
        if (authResult == null) {
            return;
        }
        updateAuthOriginalJson(authResult);
        if (authResult.getResultObj() != null && authResult.getResultObj() instanceof AuthResult) {
            mAuthResult = (AuthResult) authResult.getResultObj();
            if (mItemDetail != null) {
                mItemDetail.setCpCode(mAuthResult.getCpCode());
            }
            //解析权限信息
            parseAuthResult();
        }
    }

    /**
     * No-op until buildDescBean() has stored a bean; the same holds for the other update*Bean
     * methods.
     */
    public void updateFavOpBean() {
        if (mDescBean != null) {
            mDescBean.setFavOpBean(getFavOpBean());
        }
    }

    public void updateFullOpBean() {
        if (mDescBean != null) {
            mDescBean.setFullOpBean(getFullOpBean());
        }
    }

    /**
     * Needs both the item detail and an auth result; refreshes the order button before the
     * favourite button.
     */
    public void updateOpBeans() {
        if (mItemDetail == null || mAuthResult == null) {
            return;
        }

        updateOrderOpBean();
        updateFavOpBean();
    }

    public void updateOrderOpBean() {
        if (mDescBean != null) {
            mDescBean.setOrderOpBean(getOrderOpBean());
        }
    }

    /**
     * Requests content types from OttDataManager and builds the follow button in a callback
     * observed on the Android main thread. The bean therefore changes after this method returns,
     * not during it.
     */
    public void updateScheduleOpBean() {
        if (mItemDetail == null || mAuthResult == null) {
            return;
        }

        OttDataManager.INSTANCE.getUpdateContentTypes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult besTVResult) throws Exception {
                        // The model may be cleaned before the callback arrives, so the item detail
                        // is checked again.
                        if (mItemDetail == null) {
                            return;
                        }
                        VideoDetailDescBean.OperationBean scheduleOpBean
                                = new VideoDetailDescBean.OperationBean(3);
                        String bingeTitle = OttDataManager.INSTANCE.getUpdateContent(mItemDetail.getContentType());
                        LogUtils.debug(TAG, "bingeTitle=" + bingeTitle, new Object[0]);
                        // With an unknown follow state, the bean keeps its defaults and gets no
                        // title or icons.
                        if (mIsSchedule != null) {
                            scheduleOpBean.mIsShow = true;
                            if (mItemDetail != null) {
                                // Single items hide the button when the film type is 1 or a
                                // full-program list is present; multi-episode items hide it once
                                // finished.
                                if (mItemDetail.isSingle()) {
                                    if (isFullFilmType()) {
                                        scheduleOpBean.mIsShow = false;
                                    } else {
                                        if (mItemDetail.getFullProgram() != null && mItemDetail.getFullProgram().size() > 0) {
                                            scheduleOpBean.mIsShow = false;
                                        }
                                    }
                                } else {
                                    if (mItemDetail.getIsFinished() == 1) {
                                        scheduleOpBean.mIsShow = false; // 已完结不显示追剧入口
                                    }
                                }
                            }

                            // Falls back to the default follow title when no title exists for the
                            // content type.
                            if (TextUtils.isEmpty(bingeTitle)) {
                                bingeTitle = mAppContext.getResources().getString(R.string.detail_video_binge_watch_title);
                            }

                            // The followed state prefixes the title and picks the "watched" icons;
                            // template type 1 picks the _bb set.
                            scheduleOpBean.mTitle = mIsSchedule ?
                                    mAppContext.getResources().getString(R.string.detail_video_prefix_btn_title) + bingeTitle
                                    : bingeTitle;
                            if (isBlockBusterTemple()) {
                                scheduleOpBean.mImgResId = mIsSchedule ? R.drawable.btn_binge_watched_nor_bb : R.drawable.btn_binge_watch_nor_bb;
                                scheduleOpBean.mFocusResId = mIsSchedule ? R.drawable.btn_binge_watched_focus_bb : R.drawable.btn_binge_watch_focus_bb;
                            } else {
                                scheduleOpBean.mImgResId = mIsSchedule ? R.drawable.btn_binge_watched_nor : R.drawable.btn_binge_watch_nor;
                                scheduleOpBean.mFocusResId = mIsSchedule ? R.drawable.btn_binge_watched_focus : R.drawable.btn_binge_watch_focus;
                            }
                        }
                        LogUtils.debug(TAG, "updateScheduleOpBean bean=" + scheduleOpBean.toString(), new Object[0]);
                        // Written only if a description bean exists when the callback runs.
                        if (mDescBean != null) {
                            mDescBean.setScheduleOpBean(scheduleOpBean);
                        }

                    }
                });
    }

    /**
     * Fills the episode-selection slot of the bean.
     */
    public void updateSelectionBean() {
        if (mDescBean != null) {
            mDescBean.setEpisodeOpBean(getSelectionBean());
        }
    }

    /**
     * Fills the spotlight slot of the bean.
     */
    public void updateSpotlightBean() {
        if (mDescBean != null) {
            mDescBean.setSpotlightBean(getSpotlightBean());
        }
    }

}
