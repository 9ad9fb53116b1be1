/*
 * Builds a vertical timeline row: a head with a time label and a follow checkbox (or a plain spot
 * marker) above a SimpleRecommendView. bindRecommend inspects the first item. Link type 1 is
 * followed as a schedule keyed by item code, link types 16 and 20 as a live schedule keyed by URI,
 * and other items only show their play time. Follow state arrives through HisOrFavObserver
 * callbacks and two registered list listeners, which end in setCheckBoxText and, for live items,
 * onLiveScheduleChecked. For a followed live item in the future, a Timer runs ScheduleTask every
 * second, which messages ViewHandler, which calls updateTimeText to show a countdown.
 */
package com.lanvezo.widget.cell;

import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.proxy.data.BaseDao;
import com.lanvezo.ott.proxy.data.LiveSchedule;
import com.lanvezo.ott.proxy.data.Schedule;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.CusCheckTextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import wa.RecommendBindable;
import app.countdown2.DateUtils;
import app.countdown2.HisOrFavObserver;
import design.DesignConstants;
import app.mode.ModeProxy;
import app.order.OttDataManager;
import io.reactivex.functions.Consumer;

public class TimeLineItemView extends LinearLayout implements RecommendBindable<Recommend>, CusCheckTextView.OnCheckedChangeListener, View.OnClickListener, View.OnFocusChangeListener, HisOrFavObserver.ScheduleCallback{
    private static final String TAG = "TimeLineItemView";
    public Recommend recommend;
    public Timer timer;
    public ScheduleTask scheduleTask;
    /**
     * Built on the looper of the thread that constructs the view, so ticks coming from the Timer's
     * own thread are handled there before any view is touched.
     */
    public ViewHandler handler = new ViewHandler(this);

    public final View headView;
    public final View boxHolder;
    public final View spotHolder;
    public final TextView timeText;
    public final CusCheckTextView checkBox;
    public final View leftDivider;
    public final View rightDivider;

    public final int sideMargin;
    public final String followShowText;
    public final String followLiveText;
    public final String checkedFormat;

    public final SimpleRecommendView recommendView;
    public String itemCode;

    public OnClickListener clickListener;
    /**
     * Set only when a detach cancels a running timer; onAttachedToWindow uses it to ask the
     * observer again so the countdown can restart.
     */
    private boolean countdownPaused;

    public TimeLineItemView(Context context) {
        super(context);
        // The row itself never takes focus; focus goes to headView or recommendView, as chosen in
        // requestFocus.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClipChildren(false);
        setClipToPadding(false);
        setOrientation(VERTICAL);
        headView = inflate(context, R.layout.time_line_head, null);
        headView.setFocusable(true);
        headView.setFocusableInTouchMode(true);
        headView.setOnClickListener(this);
        headView.setOnFocusChangeListener(this);
        boxHolder = headView.findViewById(R.id.time_line_box_holder);
        spotHolder = headView.findViewById(R.id.time_line_spot_holder);
        timeText = (TextView) headView.findViewById(R.id.time_line_time_text);
        checkBox = (CusCheckTextView) headView.findViewById(R.id.time_line_box);
        ImageUtils.setTintedResource(R.drawable.time_line_box_background_selector, checkBox);
        // Only the left compound drawable is re-tinted and put back; the other three positions are
        // cleared to null.
        Drawable[] drawables = checkBox.getCompoundDrawables();
        if (drawables != null && drawables.length > 0 && drawables[0] != null) {
            checkBox.setCompoundDrawables(ImageUtils.tintDrawable(drawables[0]), null, null, null);
        }
        checkBox.setOnCheckedChangeListener(this);
        leftDivider = headView.findViewById(R.id.time_line_left_divider);
        rightDivider = headView.findViewById(R.id.time_line_right_divider);
        // Half of the scaled margin, used both as recommendView's side margins and as the outer
        // divider padding.
        sideMargin = scaleWidth(context) / 2;
        recommendView = new SimpleRecommendView(context);
        recommendView.setOnClickListener(this);
        recommendView.setOnFocusChangeListener(this);
        addView(headView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(sideMargin, 0, sideMargin, 0);
        addView(recommendView, params);
        // The listener fields are initialised before this constructor body runs, so non-null
        // consumers are registered here, once per view instance.
        HisOrFavObserver.Companion.getInstance().registerScheduleObserver(scheduleListener);
        HisOrFavObserver.Companion.getInstance().registerLiveScheduleObserver(liveScheduleListener);
        followShowText = context.getString(R.string.follow_the_show);
        followLiveText = context.getString(R.string.follow_the_live);
        checkedFormat = context.getString(R.string.has_);
    }

    /**
     * Live items show their live time, every other item its play time.
     */
    public static String getDisplayTime(RecommendItem recommendItem) {
        String displayTime;
        if (isLiveItem(recommendItem)) {
            displayTime = recommendItem.getLiveTime();
        } else {
            displayTime = recommendItem.getPlayTime();
        }
        return displayTime;
    }

    public static boolean isLiveItem(RecommendItem item) {
        return item.getLinkType() == 16 || item.getLinkType() == 20;
    }

    @Override
    public void bindRecommend(Recommend recommend) {
        if (timer != null) {
            timer.cancel();
        }
        if (scheduleTask != null) {
            scheduleTask.release();
        }
        this.recommend = recommend;
        recommendView.bindRecommend(recommend);
        headView.setTag(recommend);
        // Clearing itemCode makes later observer callbacks, which compare codes, stop matching
        // this row.
        if (this.recommend == null || this.recommend.getItems() == null || this.recommend.getItems().isEmpty()) {
            timeText.setText("");
            itemCode = null;
            return;
        }
        final RecommendItem firstRecommendItem = this.recommend.getItems().get(0);
        boolean isScheduleItemType = isScheduleItem(firstRecommendItem);
        if (isScheduleItemType) {
            // The checkbox appears only when watching is shown, and for live items only if a
            // display time exists; otherwise the spot marker is shown and the head cannot take
            // focus. Example: link type 16 with an empty live time shows the spot.
            if (!recommend.showWatching() || (firstRecommendItem.getLinkType() != 1
                    && TextUtils.isEmpty(getDisplayTime(firstRecommendItem)))) {
                headView.setFocusable(false);
                headView.setFocusableInTouchMode(false);
                boxHolder.setVisibility(GONE);
                spotHolder.setVisibility(VISIBLE);
            } else {
                headView.setFocusable(true);
                headView.setFocusableInTouchMode(true);
                boxHolder.setVisibility(VISIBLE);
                spotHolder.setVisibility(GONE);
            }
        } else {
            headView.setFocusable(false);
            headView.setFocusableInTouchMode(false);
            boxHolder.setVisibility(GONE);
            spotHolder.setVisibility(VISIBLE);
        }
        LogUtils.debug(TAG, "bindCellData title = " + firstRecommendItem.getTitle()
                + " play time = " + firstRecommendItem.getPlayTime()
                + " live time = " + firstRecommendItem.getLiveTime()
                + " type valid = " + isScheduleItemType, new Object[0]);
        if (isLiveItem(firstRecommendItem)) {
            // The config result only triggers the label update on the main thread. itemCode is set
            // at once, so observer replies arriving before the config can already match.
            OttDataManager.INSTANCE.getAppConfig().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BesTVResult>() {
                @Override
                public void accept(BesTVResult configBesTVResult) throws Exception {
                    bindTitleText(firstRecommendItem, configBesTVResult);
                }
            });
            itemCode = firstRecommendItem.getUri();
            // The live check passes the display time as well as the URI, because live follows are
            // matched by code and play time.
            HisOrFavObserver.Companion.getInstance().checkLiveSchedule(itemCode, getDisplayTime(firstRecommendItem), this);
        } else if (firstRecommendItem.getLinkType() == 1) {
            OttDataManager.INSTANCE.getAppConfig().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BesTVResult>() {
                @Override
                public void accept(BesTVResult configBesTVResult) throws Exception {
                    bindPlayTimeText(firstRecommendItem, configBesTVResult);
                }
            });
            // Type 1 items are keyed by item code, and the answer comes back through
            // onScheduleChecked.
            itemCode = firstRecommendItem.getItemCode();
            HisOrFavObserver.Companion.getInstance().addScheduleCallback(itemCode, this);
        } else {
            timeText.setText(firstRecommendItem.getPlayTime());
        }
    }

    /**
     * The label uses the checkbox state at the moment the config arrives and falls back to
     * followLiveText when no type description exists; the config result itself is not read.
     */
    private void bindTitleText(RecommendItem firstRecommendItem, BesTVResult configBesTVResult) throws Exception {
        String contentTypeDescription = getTypeDescription(firstRecommendItem.getContentType());
        LogUtils.debug(TAG, "bindCellData firstRecommendItem name = " + firstRecommendItem.getTitle()
                + " contentTypeDescription = " + contentTypeDescription, new Object[0]);
        if (TextUtils.isEmpty(contentTypeDescription)) {
            contentTypeDescription = followLiveText;
        }
        String checkText = checkBox.isChecked() ? String.format(checkedFormat, contentTypeDescription) : contentTypeDescription;
        checkBox.setText(checkText);
    }

    /**
     * Same labelling as bindTitleText but falls back to followShowText, and also shows the raw
     * play time.
     */
    private void bindPlayTimeText(RecommendItem firstRecommendItem, BesTVResult configBesTVResult) throws Exception {
        String typeDescription = getTypeDescription(firstRecommendItem.getContentType());
        LogUtils.debug(TAG, "bindCellData firstRecommendItem name = " + firstRecommendItem.getTitle()
                + " code = " + firstRecommendItem.getItemCode()
                + "  contentTypeDescription = " + typeDescription, new Object[0]);
        if (TextUtils.isEmpty(typeDescription)) {
            typeDescription = followShowText;
        }
        String checkText = checkBox.isChecked() ? String.format(checkedFormat, typeDescription) : typeDescription;
        checkBox.setText(checkText);
        timeText.setText(firstRecommendItem.getPlayTime());
    }

    /**
     * Called for each timer tick; a tick carrying a recommend other than the one now bound
     * (compared by identity) is ignored.
     */
    public final void updateTimeText(Recommend recommend) {
        if (recommend == null || recommend != this.recommend || recommend.getItems().isEmpty()) {
            return;
        }
        String displayTime = getDisplayTime(recommend.getItems().get(0));
        long curTime = DateUtils.parseDateTime(displayTime);
        long now = System.currentTimeMillis();
        // While checked, a past time shows the raw time and stops ticking. A time within 24 hours
        // shows the remaining delta, and a later time shows the raw time but keeps ticking.
        // Example: 90 minutes ahead gives delta 5,400,000 ms, below 86,400,000, so
        // formatGmtTime(5,400,000) is shown.
        if (checkBox.isChecked()) {
            if (curTime < now) {
                timeText.setText(displayTime);
                if (timer != null) {
                    timer.cancel();
                }
                if (scheduleTask != null) {
                    scheduleTask.release();
                }
            } else {
                long delta = curTime - now;
                if (delta < 24 * 3600 * 1000) {
                    timeText.setText(DateUtils.formatGmtTime(delta));
                } else {
                    timeText.setText(displayTime);
                }
            }
        } else {
            // Unchecking stops the countdown and restores the raw time.
            timeText.setText(displayTime);
            if (timer != null) {
                timer.cancel();
            }
            if (scheduleTask != null) {
                scheduleTask.release();
            }
        }
    }

    public static boolean isScheduleItem(RecommendItem item) {
        return item.getLinkType() == 1 || isLiveItem(item);
    }

    /**
     * The description comes from app data by content type and may be empty; every caller
     * substitutes a default text.
     */
    public final String getTypeDescription(String contentType) {
        String typeDescription = OttDataManager.INSTANCE.getUpdateContent(BaseDao.getContentTypeByName(contentType));
        LogUtils.debug(TAG, "getTypeDescription contentType = " + contentType + " typeDescription = " + typeDescription, new Object[0]);
        return typeDescription;
    }

    @Override
    public Recommend getRecommendBean() {
        return recommend;
    }

    @Override
    public void onScheduleChecked(String itemCode, boolean isExisted) {
        LogUtils.debug(TAG, "isScheduleExisted itemCode = " + itemCode + " isExisted = " + isExisted + " this.itemCode = " + this.itemCode, new Object[0]);
        // Replies for other items can arrive because the observer is shared, so only a code equal
        // to this row's itemCode updates the label.
        if (TextUtils.equals(itemCode, this.itemCode)) {
            setCheckBoxText(isExisted);
        }
    }

    @Override
    public void onCheckedChanged(CusCheckTextView checkView, boolean show) {
        setCheckBoxText(show);
    }

    /**
     * Picks the type description, otherwise the live or show default, then wraps it in
     * checkedFormat when followed. Example: live item with an empty description and isExisted true
     * gives String.format(checkedFormat, followLiveText). It also sets the checked state to match.
     */
    private void setCheckBoxText(boolean isExisted) {
        String text;
        String contentTypeDescription = null;
        if (recommend != null && !recommend.getItems().isEmpty()) {
            RecommendItem firstRecommendItem = recommend.getItems().get(0);
            contentTypeDescription = getTypeDescription(firstRecommendItem.getContentType());
            LogUtils.debug(TAG, "setCheckBoxText firstRecommendItem name = " + firstRecommendItem.getTitle()
                    + " contentTypeDescription = " + contentTypeDescription, new Object[0]);
            if (TextUtils.isEmpty(contentTypeDescription)) {
                if (TimeLineItemView.isLiveItem(firstRecommendItem)) {
                    contentTypeDescription = followLiveText;
                } else {
                    contentTypeDescription = followShowText;
                }
            }
        }
        if (TextUtils.isEmpty(contentTypeDescription)) {
            contentTypeDescription = followShowText;
        }
        text = isExisted ? String.format(checkedFormat, contentTypeDescription) : contentTypeDescription;
        checkBox.setText(text);
        checkBox.setChecked(isExisted);
    }

    @Override
    public void onLiveScheduleChecked(String itemCode, String playTime, boolean isExisted) {
        LogUtils.debug(TAG, "isLiveScheduleExisted itemCode = " + itemCode + " playTime = " + playTime + " isExisted = " + isExisted + " this.itemCode = " + this.itemCode, new Object[0]);
        // Drops replies for other codes; after the label update, each branch cancels the old Timer
        // and task before any new one, so at most one countdown runs per view.
        if (!TextUtils.equals(itemCode, this.itemCode)) {
            return;
        }
        setCheckBoxText(isExisted);
        if (isExisted) {
            long curTime = DateUtils.parseDateTime(playTime);
            long now = System.currentTimeMillis();
            LogUtils.debug(TAG, "isLiveScheduleExisted long playTime = " + curTime + " now = " + now, new Object[0]);
            if (curTime < now) {
                timeText.setText(playTime);
                if (timer != null) {
                    timer.cancel();
                }
                if (scheduleTask != null) {
                    scheduleTask.release();
                }
            } else {
                // within a day: tick the countdown now; otherwise start ticking once a day remains
                long delta = curTime - now;
                if (delta <= (24 * 3600 * 1000)) {
                    timeText.setText(DateUtils.formatGmtTime(delta));
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    if (scheduleTask != null) {
                        scheduleTask.release();
                    }
                    scheduleTask = new ScheduleTask(handler, recommend);
                    // Starts ticking immediately, once per second.
                    timer.schedule(scheduleTask, 0, 1000);
                } else {
                    timeText.setText(playTime);
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    if (scheduleTask != null) {
                        scheduleTask.release();
                    }
                    scheduleTask = new ScheduleTask(handler, recommend);
                    // Delays the first tick until one day remains. Example: 30 hours ahead gives
                    // delta 108,000,000 ms, so ticking begins after 108,000,000 − 86,400,000 =
                    // 21,600,000 ms (6 hours).
                    timer.schedule(scheduleTask, delta - (24 * 3600 * 1000), 1000);
                }
            }
        } else {
            // Not followed: the countdown stops and the raw play time is shown.
            if (timer != null) {
                timer.cancel();
            }
            if (scheduleTask != null) {
                scheduleTask.release();
            }
            timeText.setText(playTime);
        }
    }

    public int scaleWidth(Context context) {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        // Scales a margin designed for a 1920-pixel width to the actual screen width, multiplying
        // before the integer division; on a 1280-pixel screen this is two thirds of MARGIN_BASE,
        // rounded down.
        return screenWidth * DesignConstants.MARGIN_BASE / 1920;
    }

    @Override
    public void onClick(View v) {
        if (v == headView) {
            // A head click toggles the checkbox (which relabels via onCheckedChanged). The
            // external listener then receives the clicked child, not this row.
            checkBox.setChecked(!checkBox.isChecked());
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Child focus changes are forwarded to the row's own listener, passing the child rather
        // than this row.
        if (getOnFocusChangeListener() != null) {
            getOnFocusChangeListener().onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtils.debug(TAG, "cal time item height = " + getMeasuredHeight()
                + " simpleRecommendView height = " + recommendView.getHeight(), new Object[0]);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a detach that cancelled a timer leads here, and only live items are re-checked; the
        // reply through onLiveScheduleChecked builds a new Timer.
        if (countdownPaused) {
            countdownPaused = false;
            if (itemCode != null && recommend != null && recommend.getItems() != null
                    && !recommend.getItems().isEmpty() && isLiveItem(recommend.getItems().get(0))) {
                HisOrFavObserver.Companion.getInstance().checkLiveSchedule(itemCode, getDisplayTime(recommend.getItems().get(0)), this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // timer is nulled so a later detach does not set countdownPaused again without a new
        // timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
            countdownPaused = true;
        }
        if (scheduleTask != null) {
            scheduleTask.release();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Moving down tries the head first (focusable only when the checkbox is shown), then the
        // recommend view; moving up goes straight to the recommend view; otherwise the default
        // search runs.
        if (direction == View.FOCUS_DOWN) {
            boolean requestFocus = headView.requestFocus(direction, previouslyFocusedRect);
            if (!requestFocus) {
                requestFocus = recommendView.requestFocus(direction, previouslyFocusedRect);
            }
            if (requestFocus) {
                return true;
            }
        } else if (direction == View.FOCUS_UP) {
            if (recommendView.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Kept so onClick can forward clicks from the head and recommend view.
        this.clickListener = l;
    }

    public void setRoundConner(boolean showRound) {
        recommendView.setRoundConner(showRound);
    }

    public void setRoundConnerSize(float radius) {
        recommendView.setRoundConnerSize(radius);
    }

    public void updateHeadVisibility(boolean roundConner, boolean showRound) {
        // roundConner always hides the time text, and together with showRound it hides the whole
        // head.
        headView.setVisibility(roundConner && showRound ? View.GONE : View.VISIBLE);
        timeText.setVisibility(roundConner ? View.GONE : View.VISIBLE);
    }

    public void updateDividerPadding(boolean scaleLeft, boolean scaleRight) {
        // The outer sides get sideMargin padding so the dividers line up with recommendView's
        // margins; inner sides stay at zero.
        if (scaleLeft && scaleRight) {
            leftDivider.setPadding(sideMargin, 0, 0, 0);
            rightDivider.setPadding(0, 0, sideMargin, 0);
        } else if (scaleLeft) {
            leftDivider.setPadding(sideMargin, 0, 0, 0);
            rightDivider.setPadding(0, 0, 0, 0);
        } else if (scaleRight) {
            leftDivider.setPadding(0, 0, 0, 0);
            rightDivider.setPadding(0, 0, sideMargin, 0);
        } else {
            leftDivider.setPadding(0, 0, 0, 0);
            rightDivider.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Runs on the Timer's thread and only posts a message. release clears the handler reference so
     * later runs send nothing, and holding the handler weakly lets the view be collected.
     */
    public static class ScheduleTask extends TimerTask {
        public final WeakReference<ViewHandler> handlerRef;
        public Recommend recommend;

        public ScheduleTask(ViewHandler handler, Recommend recommend) {
            handlerRef = new WeakReference<>(handler);
            this.recommend = recommend;
        }

        public void release() {
            handlerRef.clear();
            recommend = null;
        }

        @Override
        public void run() {
            ViewHandler handler = handlerRef.get();
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = recommend;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Overrides dispatchMessage rather than handleMessage, so every message goes straight here,
     * and messages are dropped once the view has been collected.
     */
    public static class ViewHandler extends Handler {
        public final WeakReference<TimeLineItemView> viewRef;

        public ViewHandler(TimeLineItemView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void dispatchMessage(Message msg) {
            TimeLineItemView view = viewRef.get();
            if (view == null) {
                return;
            }
            Object obj = msg.obj;
            if (obj instanceof Recommend) {
                view.updateTimeText((Recommend)obj);
            }
        }
    }

    /**
     * Re-evaluates follow state for link type 1 rows from the full schedule list, matching only by
     * item code.
     */
    public Consumer<List<Schedule>> scheduleListener = new Consumer<List<Schedule>>() {
        @Override
        public void accept(List<Schedule> scheduleList) throws Exception {
            if (recommend == null || recommend.getItems() == null || recommend.getItems().isEmpty()) {
                return;
            }
            int linkType = recommend.getItems().get(0).getLinkType();
            if (linkType != 1) {
                return;
            }
            LogUtils.debug(TAG, "accept schedule currentCode = " + itemCode, new Object[0]);
            boolean isScheduleExist = false;
            for (Schedule schedule : scheduleList) {
                if (schedule != null && TextUtils.equals(schedule.getItemCode(), itemCode)) {
                    isScheduleExist = true;
                    break;
                }
            }
            LogUtils.debug(TAG, "accept isScheduleExist = " + isScheduleExist, new Object[0]);
            setCheckBoxText(isScheduleExist);
        }
    };

    /**
     * Re-evaluates live follow state: an entry must match URI and play time, and its child-mode
     * flag counts only in child mode while its normal-mode flag counts only outside it. The result
     * goes through onLiveScheduleChecked, so it also restarts or stops the countdown.
     */
    public Consumer<List<LiveSchedule>> liveScheduleListener = new Consumer<List<LiveSchedule>>() {
        @Override
        public void accept(List<LiveSchedule> liveScheduleList) throws Exception {
            if (recommend == null || recommend.getItems() == null || recommend.getItems().isEmpty()) {
                return;
            }
            RecommendItem firstRecommendItem = recommend.getItems().get(0);
            boolean liveLinkType = isLiveItem(firstRecommendItem);
            if (!liveLinkType) {
                return;
            }
            String currentCode = firstRecommendItem.getUri();
            String playTime = getDisplayTime(firstRecommendItem);
            boolean isChildMode = ModeProxy.INSTANCE.isChildMode();
            LogUtils.debug(TAG, "triggerSchedule accept live schedule current code = " + currentCode + " play time = " + playTime, new Object[0]);
            boolean isScheduleExisted = false;
            for (LiveSchedule schedule : liveScheduleList) {
                if (schedule != null
                        && TextUtils.equals(schedule.getItemCode(), currentCode)
                        && TextUtils.equals(schedule.getPlayTime(), playTime)
                        && (schedule.getChildMode() & isChildMode || schedule.getNormalMode() & !isChildMode)) {
                    isScheduleExisted = true;
                    break;
                }
            }
            LogUtils.debug(TAG, "accept isLiveScheduleExisted = " + isScheduleExisted, new Object[0]);
            onLiveScheduleChecked(currentCode, playTime, isScheduleExisted);
        }
    };
}
