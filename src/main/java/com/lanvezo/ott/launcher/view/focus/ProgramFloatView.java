/*
 * Shows a floating detail panel for one program: title, genre, credits, description, rating,
 * poster and a row of actions (order, play, favorite, episode select). setFloatBean hands a
 * ProgramFloatBean to bindProgram, which clears three readiness flags and then sets them from the
 * bean's auth result, its play state and a background favorite query. The operations row becomes
 * visible only once all three flags are true. While the view is attached, EventBus events for
 * auth, play state and favorites update the same state, filtered by program code. Key events go to
 * a linked IndexSelectionView while it is shown, and the episode button loads program detail into
 * that view asynchronously.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.play.PlayController2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramDetail;
import com.lanvezo.ott.launcher.bean.FloatBean;
import com.lanvezo.ott.launcher.bean.ProgramFloatBean;
import com.lanvezo.ott.launcher.view.SwitchImageView;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.ValtaRiaStatus;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import app.countdown2.PosterImageCache;

import java.lang.ref.WeakReference;
import java.util.List;

import app.launcher.content.ViewCache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.auth2.AuthEvent;
import app.auth2.FlagEvent;
import app.auth2.OrderEvent;
import app.auth2.ProgramEvent;
import app.auth2.ValueEvent;

import app.order.OttDataManager;

import app.error.TextViewUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.countdown2.WeakHandler;

/**
 * Implements the selection view's visibility callbacks, so onShow and onHide can switch the
 * focusability of the detail container while the selection view covers it.
 */
public class ProgramFloatView extends RelativeLayout implements IndexSelectionView.VisibilityChangeListener {

    private static final String TAG = "ProgramFloatView";

    /**
     * The only message code PresenterHandler acts on; any other what value is ignored.
     */
    private static final int MSG_FOCUS_CHANCGED = 0x01;

    /**
     * Created in initView and used by scheduleFocusCheck to post delayed focus checks back to this
     * view.
     */
    public PresenterHandler handler = null;
    /**
     * Because scheduleFocusCheck removes any pending message before posting, calls made within
     * this window collapse into one check, run this long after the last call.
     */
    private static final int CHANGE_FOCUS_DELAY_MS = 100;

    /**
     * Supplied by the host through setUIState. When it reports the UI as not visible,
     * requestFocusIfNeeded and updateLinearOperations do nothing; a null checker counts as
     * visible.
     */
    public interface UiStateChecker {
        public boolean isUiVisible();
    }

    @BindView(R.id.switchImageView)
    public SwitchImageView mSwitchImageView;
    @BindView(R.id.rl_container)
    public RelativeLayout mRelativeContainer;
    @BindView(R.id.tv_program)
    public TextView mTvProgram;
    @BindView(R.id.tv_label)
    public TextView mTvLabel;
    @BindView(R.id.tv_directors_and_actors)
    public TextView mTvDirectorsAncActors;
    @BindView(R.id.tv_desc)
    public TextView mTvDesc;
    @BindView(R.id.tv_episode_select)
    public TextView mTvEpisodeSelect;
    @BindView(R.id.tv_order)
    public TextView mTvOrder;
    @BindView(R.id.tv_play)
    public TextView mTvPlay;
    @BindView(R.id.tv_favorite)
    public TextView mTvFavorite;
    @BindView(R.id.tv_rate)
    public TextView mTvRate;
    @BindView(R.id.ll_operations)
    public LinearLayout mLinearOperations;
    @BindView(R.id.wave)
    public View mWaveView;

    public UiStateChecker uiState = null;
    /**
     * Read in requestDetail to find the clip that is playing now; the weak reference means the
     * presenter can be gone, and a missing presenter leaves the episode at its default.
     */
    public WeakReference<PlayController2> presenterRef;
    /**
     * Set by setSelectView; every use first checks both the reference and its referent for null.
     */
    public WeakReference<IndexSelectionView> selectViewRef;
    /**
     * This flag and the two below are cleared by resetState, and each is set by its own update
     * path (updatePlayState, updateAuthInfo, updateFavoriteButton); updateLinearOperations shows
     * the operations row only when all three are true.
     */
    public boolean playStateUpdated;
    public boolean authUpdated;
    public boolean favoriteUpdated;
    /**
     * The program that the latest favorite query or toggle was for; updateFavoriteButton compares
     * it by reference with the bean's current program, so results for an earlier bean are dropped.
     */
    public Program program;
    /**
     * Read by the one-shot layout listener in updateLinearOperations to decide whether the
     * operations row should take focus once it is laid out.
     */
    public boolean needFocus = false;

    /**
     * Only logs focus changes; initView attaches it to the order, play and favorite buttons.
     */
    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtils.debug(TAG, "onFocusChange hasFocus:" + hasFocus + ",title:" + ((TextView) v).getText(), new Object[0]);
        }
    };

    /**
     * Current data for the panel; null until the first setFloatBean, and isDataEmpty2 guards most
     * reads of it.
     */
    public ProgramFloatBean floatBean;

    public ProgramFloatView(Context context) {
        this(context, null);
    }

    public ProgramFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so initView runs exactly once per instance, before any other
     * method can touch the bound fields or the handler.
     */
    public ProgramFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Routes the delayed focus message back to the view; get() can return null, and then the
     * message is dropped.
     */
    public static class PresenterHandler extends WeakHandler<ProgramFloatView> {

        public PresenterHandler(ProgramFloatView proxy) {
            super(proxy);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_FOCUS_CHANCGED || get() == null) {
                return;
            }

            ProgramFloatView view = get();

            if (view != null) {

                view.requestFocusIfNeeded();
            }
        }
    }

    /**
     * Cancels any pending check and posts a new one, so three calls 50 ms apart give a single
     * requestFocusIfNeeded about 100 ms after the third call.
     */
    public void scheduleFocusCheck() {

        handler.removeMessages(MSG_FOCUS_CHANCGED);
        handler.sendEmptyMessageDelayed(MSG_FOCUS_CHANCGED, CHANGE_FOCUS_DELAY_MS);
    }

    public void setUIState(UiStateChecker state) {
        this.uiState = state;
    }

    /**
     * Inflates the layout into this view and binds the annotated fields; the listeners must be set
     * after ButterKnife.bind, because the button fields are null until then.
     */
    public void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.program_float_view, this);
        ButterKnife.bind(this, contentView);
        afterBindViews();
        mTvOrder.setOnFocusChangeListener(focusListener);
        mTvPlay.setOnFocusChangeListener(focusListener);
        mTvFavorite.setOnFocusChangeListener(focusListener);

        handler = new PresenterHandler(ProgramFloatView.this);
    }

    /**
     * Skipped when the host says the UI is hidden. Otherwise focus is requested only if no
     * descendant already holds it, so an existing focus inside the panel is never moved.
     */
    public void requestFocusIfNeeded() {
        if (uiState != null && !uiState.isUiVisible()) {
            LogUtils.debug(TAG, "updateLinearOperations. mIUIState isValidUI = " + uiState.isUiVisible(), new Object[0]);
            return;
        }

        if(findFocus() == null) {
            super.requestFocus();
        }
    }

    /**
     * Keeps the wave view's visibility in step with the panel; the null check skips this while the
     * field is unbound.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if(mWaveView != null) {
            mWaveView.setVisibility(visibility);
        }
    }

    /**
     * Registration and the unregistration in onDetachedFromWindow form a pair, so the event
     * handlers below only run while the view is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the event's auth result and raw code in the bean, then updateAuthInfo sets
     * authUpdated and re-evaluates the operations row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthEvent(AuthEvent event) {
        LogUtils.debug(TAG, "==> onAuthEvent: ", new Object[0]);
        // Events for any other program code, or arriving before a bean is bound, are ignored.
        if (event == null || !isSameProgram(event.getName())) {
            return;
        }

        floatBean.setAuthResult(event.getAuthResult());
        floatBean.setAuthOrigenalResultJson(event.getAuthCode());
        updateAuthInfo();
    }

    /**
     * The play state arrives in the event's index field and goes through the same path bindProgram
     * uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayStateEvent(ValueEvent event) {
        LogUtils.debug(TAG, "==> onPlayStateEvent: ", new Object[0]);
        if (event == null || !isSameProgram(event.getName())) {
            return;
        }
        updatePlayState(event.getIndex());
    }

    /**
     * Updates the bean and the favorite button directly; unlike updateFavoriteButton, it leaves
     * favoriteUpdated and the operations row as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavEvent(FlagEvent event) {
        LogUtils.debug(TAG, "==> onFavEvent.", new Object[0]);
        if (event == null || !isSameProgram(event.getName())) {
            return;
        }

        floatBean.setFavorited(event.isEnabled());

        if (floatBean.isFavorited()) {
            mTvFavorite.setText(getResources().getString(R.string.detail_video_collected_title));
            Drawable drawable = getResources().getDrawable(R.drawable.vs_favorite_selector);
            mTvFavorite.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            mTvFavorite.setText(getResources().getString(R.string.detail_video_collect_title));
            Drawable drawable = getResources().getDrawable(R.drawable.vs_unfavorite_selector);
            mTvFavorite.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    /**
     * False for an empty or null code and whenever no bean or program is bound; otherwise compares
     * against the bound program's code exactly (case-sensitive).
     */
    public final boolean isSameProgram(String programCode) {
        return !TextUtils.isEmpty(programCode)
                && !isDataEmpty2()
                && programCode.equals(floatBean.getProgram().getCode());
    }

    /**
     * Null beans are ignored. The new bean replaces the old one and triggers a full rebind only if
     * its toString differs ignoring case, so setting an equal bean again keeps the loaded state
     * and flags.
     */
    public void setFloatBean(FloatBean floatBean) {
        if (floatBean == null) {

            return;
        }

        if (this.floatBean == null || !floatBean.toString().equalsIgnoreCase(this.floatBean.toString())) {
            // The bean is cast to ProgramFloatBean, the only subtype this view reads.
            this.floatBean = (ProgramFloatBean) floatBean;
            bindProgram();
        }

    }

    /**
     * If all three parts are ready, it just re-shows the row, which may take focus. Otherwise it
     * re-runs only the missing steps; each of them calls updateLinearOperations when it completes,
     * and the favorite step finishes later on the main thread.
     */
    public void refreshAndFocus(boolean isFocus) {
        LogUtils.debug(TAG, "refreshAndFocus isFocus=" + isFocus, new Object[0]);
        needFocus = isFocus;
        if (authUpdated && playStateUpdated && favoriteUpdated) {
            LogUtils.debug(TAG, "refreshAndFocus updateLinearOperations", new Object[0]);
            updateLinearOperations();
        } else {
            if (!authUpdated) {
                LogUtils.debug(TAG, "refreshAndFocus showAuthInfo", new Object[0]);
                updateAuthInfo();
            }
            if (!playStateUpdated) {
                LogUtils.debug(TAG, "refreshAndFocus updatePlayState", new Object[0]);
                updatePlayState(floatBean.getPlayState());
            }
            if (!favoriteUpdated) {
                LogUtils.debug(TAG, "refreshAndFocus queryFavorite", new Object[0]);
                queryFavorite(floatBean.getProgram());
            }
        }
    }

    /**
     * Returns early with no bean or program, leaving the previous content on screen.
     */
    public void bindProgram() {
        if (isDataEmpty2()) {
            return;
        }

        // Resetting first hides the operations row until auth, play state and favorite have all
        // been applied again for the new program.
        resetState();

        Program program = floatBean.getProgram();

        // Auth and play state are applied synchronously from the bean (if an auth result exists
        // and the state is not 24); the favorite status is queried in the background.
        updateAuthInfo();
        updatePlayState(floatBean.getPlayState());

        queryFavorite(program);

        mTvProgram.setText(program.getName());
        //update label
        String concatCS = program.getGenre();
        // Semicolon-separated genres become space-separated, e.g. "Drama;Comedy" becomes "Drama
        // Comedy", before setWrappedText receives them with a space separator and " / ".
        concatCS = concatCS.replace(";", " ");
        concatCS = concatCS.trim();

        TextViewUtils.setWrappedText(mTvLabel, concatCS, " ", " / ");
        LogUtils.debug(TAG, "program.getGenre=" + program.getGenre(), new Object[0]);

        //update directors and actors.
        String director = TextViewUtils.joinParts(program.getDirector(),
                "\\s+", " / ");
        String actor = TextViewUtils.joinParts(program.getActor(),
                "\\s+", " / ");
        String concatInfo1 = actor;
        LogUtils.debug(TAG, "program.getDirector=" + program.getDirector() +
                ",concatInfo=" + director + ",concatInfo1=" + concatInfo1, new Object[0]);
        // With an empty joined director string only the actors are shown; otherwise the text is
        // director, " / ", actors, e.g. "X" and "Y C" give "X / Y C".
        String directorAndActors = !TextUtils.isEmpty(director) ? (director + " / " + concatInfo1) : concatInfo1;
        mTvDirectorsAncActors.setText(directorAndActors);
        // The episode selector is offered only for programs that are not single.
        showEpisodeSelect(!floatBean.getProgram().isSingle());
        mTvDesc.setText(program.getDesc());
        // An empty rating hides the badge with INVISIBLE, so its layout space is kept.
        if (!TextUtils.isEmpty(program.getRating())) {
            mTvRate.setText(program.getRating());
            mTvRate.setVisibility(View.VISIBLE);
        } else {
            mTvRate.setVisibility(View.INVISIBLE);
        }

        // Captured so both callbacks can tell whether the panel has moved on to another poster
        // before they apply their result.
        final String poster = program.getPoster();
        // Shows the placeholder right away, so the previous program's poster is not visible while
        // the new one loads.
        mSwitchImageView.setImageResource(R.drawable.default_picture_small);
        ImageUtils.loadBitmap(getContext(), poster, new SimpleTarget<Bitmap>() {

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                LogUtils.debug(TAG, "==> onLoadFailed: ", new Object[0]);
                // The bean may have changed while the load was running; a result for an older
                // poster is discarded.
                if (isPosterDifferent(poster)) {
                    return;
                }
                Resources res = getResources();
                Drawable drawable = res.getDrawable(R.drawable.default_picture_small);
                mSwitchImageView.setImageDrawable(drawable);
                // On failure the poster cache derives the background drawable and font color from
                // the placeholder resource, keyed by the failed poster path.
                PosterImageCache.getInstance().setPosterImageFromResource(getResources(),
                        R.drawable.default_picture_small, poster, new PosterImageCache.PosterCallback() {
                            @Override
                            public void onPosterReady(Drawable reflection, int fontColor) {
                                // setBackground exists only from JELLY_BEAN on; older versions use
                                // the deprecated setter.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    //noinspection deprecation
                                    mRelativeContainer.setBackgroundDrawable(reflection);
                                } else {
                                    mRelativeContainer.setBackground(reflection);
                                }
                                mTvDirectorsAncActors.setTextColor(fontColor);
                                mTvLabel.setTextColor(fontColor);
                            }
                        });
            }

            @Override
            public void onResourceReady(Bitmap resource,
                                        Transition<? super Bitmap> transition) {
                if (isPosterDifferent(poster)) {
                    return;
                }
                mSwitchImageView.setImageDrawable(new BitmapDrawable(resource));
                // The cache turns the loaded bitmap into a background drawable and a text color,
                // which are applied to the container and to the label and credits text.
                PosterImageCache.getInstance().setPosterImage(resource, poster, new PosterImageCache.PosterCallback() {
                    @Override
                    public void onPosterReady(Drawable reflection, int fontColor) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            //noinspection deprecation
                            mRelativeContainer.setBackgroundDrawable(reflection);
                        } else {
                            mRelativeContainer.setBackground(reflection);
                        }
                        mTvDirectorsAncActors.setTextColor(fontColor);
                        mTvLabel.setTextColor(fontColor);
                    }
                });
            }

        }, R.drawable.default_picture_small);
    }

    /**
     * Returns true when nothing is bound, so late image callbacks always bail out in that case;
     * path comparison ignores case.
     */
    public final boolean isPosterDifferent(String poster) {
        if (isDataEmpty2()) {
            return true;
        }
        Program program = floatBean.getProgram();
        return !program.getPoster().equalsIgnoreCase(poster);
    }

    /**
     * With all flags false, the updateLinearOperations call takes its GONE branch and hides the
     * row. A selection view that is showing is also hidden, since it belongs to the previous
     * program.
     */
    public final void resetState() {
        playStateUpdated = false;
        authUpdated = false;
        favoriteUpdated = false;
        updateLinearOperations();

        if (selectViewRef != null && selectViewRef.get() != null && selectViewRef.get().isShown()) {
            selectViewRef.get().setVisibility(View.GONE);
        }
    }

    /**
     * True when no bean is set or the bean carries no program; most methods return early on this.
     */
    public final boolean isDataEmpty2() {
        boolean isEmpty = (floatBean == null || floatBean.getProgram() == null);
        return isEmpty;
    }

    public final boolean isFavorited() {
        if (floatBean != null) {
            return floatBean.isFavorited();
        }

        return false;
    }

    private void setFavorited(boolean isFavorited) {
        if (floatBean != null) {
            floatBean.setFavorited(isFavorited);
        }
    }

    public final void afterBindViews() {

    }

    /**
     * Records the program before the null check, so a null program also clears the field and makes
     * later updateFavoriteButton calls return without change. The query runs on the io scheduler;
     * its emitted value is ignored and errors are only logged.
     */
    public final void queryFavorite(Program program) {
        this.program = program;
        if (program == null) {
            return;
        }

        Observable
                .<String>create(emitter -> queryFavoriteStatus(program, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(s -> { }, throwable -> LogUtils.debug(TAG, "==> queryFavorite error: "
                        + Log.getStackTraceString(throwable), new Object[0]));
    }

    /**
     * The status lookup runs on the io thread; its result is handed to the main thread, because
     * handleFavStatus touches views.
     */
    private void queryFavoriteStatus(Program program, ObservableEmitter<String> emitter) throws Exception {
        ValtaRiaStatus status = DataProxy.getInstance().queryStatus(
                program.getCategoryCode(),
                program.getCode(),
                program.getType());
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> handleFavStatus(status));
        emitter.onNext("");
    }

    /**
     * A null status counts as not favorited.
     */
    public void handleFavStatus(ValtaRiaStatus favStatus) {
        if (favStatus != null && favStatus.isFavorite()) {
            updateFavoriteButton(true);
        } else {
            updateFavoriteButton(false);
        }
    }

    /**
     * Ignores the result if no program was recorded, no bean is bound, or the bound program is a
     * different object from the recorded one; the check is by reference, so an equal-coded copy is
     * rejected too.
     */
    public void updateFavoriteButton(boolean isFav) {
        if (program == null) {
            return;
        }
        if (isDataEmpty2()) {
            return;
        }
        if (floatBean.getProgram() != program) {
            return;
        }

        if (isFav) {
            mTvFavorite.setText(getResources().getString(R.string.detail_video_collected_title));
            Drawable drawable = getResources().getDrawable(R.drawable.vs_favorite_selector);
            mTvFavorite.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            setFavorited(true);
        } else {
            mTvFavorite.setText(getResources().getString(R.string.detail_video_collect_title));
            setFavorited(false);
            Drawable drawable = getResources().getDrawable(R.drawable.vs_unfavorite_selector);
            mTvFavorite.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        // The button is made visible and favoriteUpdated is set only after a result is applied,
        // which can complete the three-part readiness check.
        mTvFavorite.setVisibility(VISIBLE);

        favoriteUpdated = true;
        updateLinearOperations();
    }

    /**
     * Does nothing until the bean has an auth result; then a return code of 0 shows the order
     * button and any other code hides it.
     */
    public final void updateAuthInfo() {
        if (floatBean != null && floatBean.getAuthResult() != null) {
            authUpdated = true;

            if (floatBean.getAuthResult().getReturnCode() != 0) {
                mTvOrder.setVisibility(View.GONE);
            } else {
                mTvOrder.setVisibility(View.VISIBLE);
            }
            updateLinearOperations();
        }
    }

    /**
     * The label is set again each time the button is shown.
     */
    public final void showPlayButton(boolean show) {
        if (show) {
            mTvPlay.setText(getResources().getString(R.string.program_main));
            mTvPlay.setVisibility(View.VISIBLE);
        } else {
            mTvPlay.setVisibility(View.GONE);
        }
    }

    public final void showEpisodeSelect(boolean show) {
        if (show) {
            mTvEpisodeSelect.setVisibility(View.VISIBLE);
        } else {
            mTvEpisodeSelect.setVisibility(View.GONE);
        }
    }

    /**
     * When all three parts are ready and the UI is visible, it shows the row and adds a one-shot
     * layout listener that may give it focus. If the UI is hidden it returns and leaves the row as
     * it was. If any part is missing, the row is hidden.
     */
    public final void updateLinearOperations() {
        LogUtils.debug(TAG, "updateLinearOperations mIsAuthUpdated=" + authUpdated
                + ",mIsStateUpdated=" + playStateUpdated + ",mIsFavoriteUpdated=" + favoriteUpdated, new Object[0]);

        if (authUpdated && playStateUpdated && favoriteUpdated) {
            LogUtils.debug(TAG, "updateLinearOperations. visible = " + (getVisibility() == VISIBLE), new Object[0]);
            if (uiState != null && !uiState.isUiVisible()) {
                LogUtils.debug(TAG, "updateLinearOperations. mIUIState visible = " + uiState.isUiVisible(), new Object[0]);
                return;
            }

            mLinearOperations.setVisibility(View.VISIBLE);
            mLinearOperations.requestLayout();
            mLinearOperations.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    LogUtils.debug(TAG, "v = " + v, new Object[0]);
                    // Focus is requested only when nothing in the row has focus or the row itself
                    // does, and only when needFocus is set; the listener removes itself after its
                    // first call either way.
                    if (v.findFocus() == null || v.findFocus() == v) {
                        if (needFocus) {
                            v.requestFocus();
                        }
                        LogUtils.showLog(TAG, "onLayoutChange.", new Object[0]);
                    }
                    v.removeOnLayoutChangeListener(this);
                }
            });
        } else {
            mLinearOperations.setVisibility(View.GONE);
        }
    }

    /**
     * A state of 24 is ignored and leaves playStateUpdated unchanged. Any other state marks play
     * state as applied; the play button appears only for a single program with state 25, so a
     * series in state 25 still hides it.
     */
    public void updatePlayState(int playState) {
        if (playState == 24) {
            return;
        }

        playStateUpdated = true;

        boolean show = !isDataEmpty2() && floatBean.getProgram().isSingle()
                && playState == 25;

        showPlayButton(show);
        updateLinearOperations();
    }

    public void setNeedFocus(boolean needFocus) {
        this.needFocus = needFocus;
    }

    /**
     * Stored weakly; requestDetail copes with the presenter being gone.
     */
    public void setPresenter(PlayController2 presenter) {
        this.presenterRef = new WeakReference<>(presenter);
    }

    /**
     * A null view is ignored and keeps any earlier reference; otherwise this panel registers for
     * the view's show and hide callbacks.
     */
    public void setSelectView(IndexSelectionView selectView) {
        if (selectView == null) {
            return;
        }

        this.selectViewRef = new WeakReference<>(selectView);
        selectView.setVisibilityChangeListener(this);
    }

    /**
     * While the selection view is open over a visible panel, the container and its children stop
     * taking focus, so D-pad moves cannot land behind it.
     */
    @Override
    public void onShow() {
        if (getVisibility() == VISIBLE) {
            mRelativeContainer.setFocusable(false);
            mRelativeContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    public void hideWaveView(){
        if(mWaveView != null){
            mWaveView.setVisibility(View.INVISIBLE);
        }
    }

    public void showWaveView(){
        if(mWaveView != null){
            mWaveView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the container's focusability. If focus is wanted, the episode button takes it;
     * otherwise the button is stored in ViewCache under this class's simple name.
     */
    @Override
    public void onHide(boolean isNeedFocus) {
        mRelativeContainer.setFocusable(true);
        mRelativeContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        if (isNeedFocus) {
            mTvEpisodeSelect.requestFocus();
        } else {
            ViewCache.getInstance().putView(ProgramFloatView.class.getSimpleName(), mTvEpisodeSelect);
        }

    }

    /**
     * Only a D-pad right press pulls focus into the panel; other keys are only logged.
     */
    public void dealFocus(int keyCode) {
        LogUtils.debug(TAG, "dealFocus keyCode=" + keyCode, new Object[0]);
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            requestFocusIfUnfocused();
        }
    }

    /**
     * Same focus rule as requestFocusIfNeeded, but without the UI visibility check.
     */
    public final void requestFocusIfUnfocused() {
        if (findFocus() == null) {
            super.requestFocus();
        }
    }

    /**
     * A hidden panel does not consume keys. While the selection view is shown, every key goes to
     * it, whichever child of the panel holds focus.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.debug(TAG, "dispatchKeyEvent() called with: event = [" + event + "]", new Object[0]);
        if (!isShown()) {
            return false;
        }

        if (selectViewRef != null && selectViewRef.get() != null && selectViewRef.get().isShown()) {
            LogUtils.debug(TAG, "IcvSelect is visible to dispatch KeyEvent.", new Object[0]);
            return selectViewRef.get().dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * When this view or an ancestor stops being visible, an open selection view is closed with
     * hide(false).
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        LogUtils.debug(TAG, "changedView = " + changedView + " visibility = " + visibility, new Object[0]);
        if (visibility != VISIBLE) {
            if (selectViewRef != null && selectViewRef.get() != null && selectViewRef.get().getVisibility() == VISIBLE) {
                selectViewRef.get().hide(false);
            }
        }
    }

    /**
     * Posts an OrderEvent only when a program and an auth result are both present. The order
     * parameters use empty category and clip codes and carry the raw auth result string; the other
     * two branches only log.
     */
    @OnClick(R.id.tv_order)
    public void order() {
        if (!isDataEmpty2() && floatBean.getAuthResult() != null) {

            Program program = floatBean.getProgram();
            AuthResult authResult = floatBean.getAuthResult();
            String authOrigenalResultJson = floatBean.getAuthOrigenalResultJson();

            // for OrderEvent
            OrderParam orderParam = new OrderParam();
            orderParam.setCategoryCode("")
                    .setItemName(program.getName())
                    .setItemCode(program.getCode())
                    .setClipCode("")
                    .setType(program.getType())
                    .setProductList(authResult.getOrderProduct())
                    .setActor(program.getActor())
                    .setDirector(program.getDirector())
                    .setDesc(program.getDesc())
                    .setAuthOrigenalResult(authOrigenalResultJson);

            OrderEvent orderEvent = new OrderEvent(program.getCode(), floatBean.getChannelCode(), orderParam);
            EventBus.getDefault().post(orderEvent);
        } else if (isDataEmpty2()) {
            LogUtils.debug(TAG, "==> order: isDataEmpty() = " + isDataEmpty2()
                    + " authResult", new Object[0]);
        } else {
            LogUtils.debug(TAG, "==> order: authResult is null", new Object[0]);
        }
    }

    /**
     * Play is handled elsewhere; this only posts the bound program as a ProgramEvent.
     */
    @OnClick(R.id.tv_play)
    public void playFilm() {
        EventBus.getDefault().post(new ProgramEvent(floatBean.getProgram()));
    }

    /**
     * Toggles the stored favorite through DataProxy and updates the button at once, without
     * waiting for a query. this.program is set first so the reference check in
     * updateFavoriteButton passes.
     */
    @OnClick(R.id.tv_favorite)
    public void switchFavorite() {
        if (isDataEmpty2()) {
            return;
        }

        Program program = floatBean.getProgram();

        if (isFavorited()) {
            this.program = program;
            DataProxy.getInstance().deleteFavorite(program.getCode(), program.getType());
            updateFavoriteButton(false);
        } else {
            this.program = program;
            Favorite favorite = new Favorite();
            favorite.setCategoryCode(program.getCategoryCode());
            favorite.setItemCode(program.getCode());
            favorite.setUri(program.onlineUri());
            favorite.setItemTitle(program.getName());
            // The stored icon is the full URL of the poster path.
            favorite.setBigIcon(ImageUtils.toFullUrl(program.getPoster()));
            favorite.setType(program.getType());
            favorite.setEpisodeIndex(program.getEpisodeNum());
            favorite.setContentType(program.getContentType());
            DataProxy.getInstance().insertFavorite(favorite);
            updateFavoriteButton(true);
        }
    }

    /**
     * Requires a bound program, a visible episode button and a live selection view. It opens the
     * selection view in a loading state, then fetches the program detail and fills it in on the
     * main thread.
     */
    @OnClick(R.id.tv_episode_select)
    public void requestDetail() {
        LogUtils.debug(TAG, "==> requestDetail: ", new Object[0]);
        final IndexSelectionView indexView = null != selectViewRef ? selectViewRef.get() : null;
        if (isDataEmpty2()
                || mTvEpisodeSelect.getVisibility() != VISIBLE
                || null == indexView) {
            return;
        }

        final Program program = floatBean.getProgram();
        indexView.showWithContentHidden();
        indexView.setLoading(true);
        LogUtils.debug(TAG, "==> requestDetail: programCode = " + program.getCode(), new Object[0]);
        OttDataManager.INSTANCE.getProgramByPath(floatBean.getProgram().getCategoryCode(), floatBean.getProgram().getCode())
                .map(new Function<BesTVResult, ProgramDetail>() {
                    @Override
                    public ProgramDetail apply(BesTVResult besTVResult) throws Exception {
                        // A null returned here is treated by RxJava 2 as an error, so an
                        // unsuccessful or mistyped result ends in the error consumer below, which
                        // closes the selection view.
                        if (besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof ProgramDetail) {
                            return (ProgramDetail) besTVResult.getResultObj();
                        }

                        return null;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProgramDetail>() {
                    @Override
                    public void accept(ProgramDetail programDetail) throws Exception {
                        // The user may have closed the selection view while the request was
                        // running; the result is then dropped.
                        if (!indexView.isShown()) {
                            return;
                        }
                        LogUtils.debug(TAG, "==> accept: " + programDetail, new Object[0]);
                        List<VideoClip> detail = programDetail.getVideoClips();
                        LogUtils.debug(TAG, "==> accept: videoClips = " + detail, new Object[0]);

                        PlayController2 presenter = presenterRef.get();
                        SmartPlayItemBean item = presenter == null ? null : presenter.getCurrentItem();
                        // Defaults to episode 1. With a current item it looks for the clip whose
                        // video code equals the playing clip code; e.g. codes A, B, C with episode
                        // indices 1, 2, 3 and B playing give 2, and no match keeps 1.
                        int episodeNum = 1;

                        if (detail != null && item != null) {
                            LogUtils.debug(TAG, "==> accept: detail = " + detail.size(), new Object[0]);
                            String crtVideoClip = item.playVideoClipCode;
                            LogUtils.debug(TAG, "==> accept: crtVideoClip = " + crtVideoClip, new Object[0]);
                            if (!TextUtils.isEmpty(crtVideoClip)) {
                                for (VideoClip curPlayClip : detail) {
                                    if (crtVideoClip.equals(curPlayClip.getVideoCode())) {
                                        episodeNum = curPlayClip.getEpisodeIndex();
                                        break;
                                    }
                                }
                            }
                        }

                        if (!indexView.isShown()) {
                            return;
                        }
                        indexView.setLoading(false);
                        indexView.showDetail(programDetail, episodeNum);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug(TAG, "==> accept: error in requestDetail. StackTrace: " + Log.getStackTraceString(throwable), new Object[0]);
                        // On failure an open selection view leaves its loading state and is closed
                        // with hide(true).
                        if (indexView != null && indexView.isShown()) {
                            indexView.setLoading(false);
                            indexView.hide(true);
                        }
                    }
                });
    }
}
