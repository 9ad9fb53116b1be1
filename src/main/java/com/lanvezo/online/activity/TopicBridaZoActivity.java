/*
 * Shows a topic page of albums on a TV-style screen: a focusable horizontal row of album items, a
 * detail panel for the focused album, operation buttons and a cycling, fading background image. It
 * acts as the view for an EpisodeListView presenter, which it receives through accept and then
 * drives from lifecycle and input callbacks; the presenter calls back into the show/set methods to
 * fill the panel, toggle buttons and open dialogs. Focus on an item, or the end of a scroll, calls
 * requestItemDetail, which leads to showAlbumDetail and then setBackgrounds, restarting the
 * background loop. The loop and the BackgroundImageTarget loads share backgroundUrls and
 * currentBackgroundUrl, and the active flag set in onResume and cleared in onStop gates image
 * swaps and close().
 */
package com.lanvezo.online.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.presenter.TopicBridaZoPresenter;
import com.lanvezo.online.view.EpisodeSelectionDialog;
import com.lanvezo.online.view.VideoDetailButton;
import com.lanvezo.ott.annotation.constant.CustomProvince;
import com.lanvezo.ott.annotation.log.LogReportPointCut;
import com.lanvezo.ott.annotation.log.LogReportScene;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import app.retrieval.TopicPlusAdapter;
import app.helper.DoubleScaleHelper;
import app.provider.ServiceLocator;
import app.lifecycle.ActivityLifecycleDelegate;
import app.qos.log.PageVisitedEvnoRio;
import app.countdown2.ScoreUtil;
import app.order.current.CloseableOrderView;
import video.detail.EpisodeListView;
import video.detail.VideoDetailView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TopicBridaZoActivity extends OnlineVideoBaseActivity implements VideoDetailView, View.OnClickListener, View.OnFocusChangeListener, CloseableOrderView {
    private static final String TAG = TopicBridaZoActivity.class.getSimpleName();

    /**
     * Assigned only in accept(); stays null until the presenter has called accept, which is why
     * most callers check it first.
     */
    private EpisodeListView presenter;

    /**
     * Read from the "AlbumCode" intent extra in onCreate and onNewIntent; also sent as the content
     * category of the page-visit log.
     */
    private String albumCode;

    @BindView(R.id.ll_operation)
    LinearLayout mLinearOperations;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.tv_basic)
    TextView mTvBasic;

    @BindView(R.id.tv_rating)
    TextView mTvRating;

    @BindView(R.id.tv_directors)
    TextView mTvDirectors;

    @BindView(R.id.tv_actors)
    TextView mTvActors;

    @BindView(R.id.tv_desc)
    TextView mTvDesc;

    @BindView(R.id.rv_items)
    HorizontalGridView mRvItems;

    @BindView(R.id.btn_play)
    VideoDetailButton mBtnPlay;

    @BindView(R.id.btn_favorite)
    VideoDetailButton mBtnFavorite;

    @BindView(R.id.btn_order)
    VideoDetailButton mBtnOrder;

    @BindView(R.id.btn_episode)
    VideoDetailButton mBtnEpisode;

    /**
     * Background holder; onCreate gives it full-size FIT_XY image views and fade in/out
     * animations, so each showNext() cross-fades.
     */
    @BindView(R.id.fs_background)
    ImageSwitcher mImageSwitcher;

    @BindView(R.id.tv_product_info)
    TextView mTvProductInfo;

    /**
     * Container handed to DoubleScaleHelper, which scales the focused item inside it.
     */
    @BindView(R.id.rl_holder)
    RelativeLayout mRelativeHolder;

    private DoubleScaleHelper stateHelper;

    /**
     * Shared with BackgroundImageTarget.onLoadFailed, which removes URLs that failed to load, so
     * the loop only cycles over URLs not yet seen to fail.
     */
    private List<String> backgroundUrls;

    /**
     * Subscription of the multi-image interval loop; disposed before every restart and in onStop
     * so that only one loop runs.
     */
    private Disposable loopDisposable;

    /**
     * True between onResume and onStop; image callbacks and close() do nothing while it is false.
     */
    private boolean active;

    /**
     * Lets showSelectedAlbum move the initial focus only once per activity instance.
     */
    private boolean firstFocus = true;

    /**
     * Set by the scroll listener to whether the row is in SCROLL_STATE_SETTLING; while true, focus
     * gains do not scale or request details.
     */
    private boolean scrollIdle;

    /**
     * URL of the image last shown through the switcher; loads for the same URL are skipped so the
     * same picture is not faded in again.
     */
    private volatile String currentBackgroundUrl = null;

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, otherwise the @BindView fields cannot be
        // resolved.
        setContentView(R.layout.topic_video_plus_act);
        ButterKnife.bind(this);

        stateHelper = new DoubleScaleHelper(mRelativeHolder);
        // Passes the fixed animation mode 2 to the scale helper.
        stateHelper.setAnimationFlag(2);

        Intent intent = getIntent();
        // albumCode has to be read before the presenter is created, because it is passed to the
        // presenter's constructor.
        readAlbumCode(intent);

        mImageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(TopicBridaZoActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return imageView;
            }
        });
        mImageSwitcher.setInAnimation(this, android.R.anim.fade_in);
        mImageSwitcher.setOutAnimation(this, android.R.anim.fade_out);

        // Item views cannot take focus at first; showSelectedAlbum lifts this block after the
        // first album is shown, so initial focus lands on an operation button instead of the row.
        mRvItems.setDescendantFocusability(HorizontalGridView.FOCUS_BLOCK_DESCENDANTS);

        // The new presenter is not stored here; the presenter field is filled only when
        // accept(EpisodeListView) is called with it.
        new TopicBridaZoPresenter(this, albumCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        // Restarts presenter work on every resume, so it runs again when the user comes back from
        // a started player or detail screen.
        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops background switching while hidden; active is cleared too, so image loads still in
        // flight are ignored.
        stopBackgroundLoop();
        active = false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readAlbumCode(intent);
        if (presenter != null) {
            presenter.showTitle(albumCode);
        }
    }

    /**
     * Hides the row when show is false; otherwise it installs a horizontal layout manager once and
     * binds a fresh adapter that reports clicks and focus changes back to this activity.
     */
    private void setupItemList(List<AlbumItem> items, boolean show) {
        if (!show) {
            mRvItems.setVisibility(View.GONE);
            return;
        }

        mRvItems.setVisibility(View.VISIBLE);

        if (mRvItems.getLayoutManager() == null) {
            mRvItems.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        }

        TopicPlusAdapter adapter = new TopicPlusAdapter(items, TopicBridaZoActivity.this,
                TopicBridaZoActivity.this);
        mRvItems.setAdapter(adapter);
        mRvItems.setRowHeight(RecyclerView.LayoutParams.WRAP_CONTENT);

        mRvItems.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any state other than SETTLING (idle or dragging) re-runs the focus handler for
                // the currently focused view, so the detail panel follows the item under focus
                // after a scroll.
                scrollIdle = (newState == RecyclerView.SCROLL_STATE_SETTLING);

                if (scrollIdle) return;

                final View currentItem = getCurrentFocus();
                if (currentItem == null) return;

                onFocusChange(currentItem, true);
            }
        });
    }

    @OnClick
    void play() {
        if (presenter != null) {
            presenter.play();
        }
    }

    @OnClick
    void switchFavoriteStatus(View v) {
        //switch favorite status
        presenter.showLoading();
    }

    @OnClick
    void activateOrder(View v) {
        if (presenter != null) {
            presenter.showEpisodes();
        }
    }

    @OnClick
    void activateEpisodeSelect(View v) {
        if (v == null) {
            return;
        }

        // Hands the presenter two callbacks for the episode dialog: a picked row goes to
        // selectEpisode with that row view's id as the index, and dismissal restores the episode
        // button's normal background, taking focus back only when the dismissal came from a
        // button.
        presenter.setEpisodeClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                int index = v.getId();
                LogUtils.debug(TAG, "==> activateEpisodeSelect. index = " + index, new Object[0]);
                if (presenter != null) {
                    presenter.selectEpisode(index);
                }
            }
        }, new EpisodeSelectionDialog.CancelListener() {
            @Override
            public void onDialogDismissed(boolean buttonClicked) {
                if (buttonClicked) {
                    if (mBtnEpisode != null) {
                        ImageUtils.setTintedResource(R.drawable.video_detail_operation_btn_bg, mBtnEpisode);
                        mBtnEpisode.requestFocus();
                    }
                } else {
                    if (mBtnEpisode != null) {
                        ImageUtils.setTintedResource(R.drawable.video_detail_operation_btn_bg, mBtnEpisode);
                    }
                }
            }
        });
    }

    @Override
    @LogReportPointCut(scene = LogReportScene.TOPIC_VIDEO_PLUS_VIEW_CLICK, provinces = CustomProvince.JSYDFF)
    public void onClick(View v) {

        // Only views whose tag is an AlbumItem, the row items, lead to selectAlbum; any other
        // clicked view is ignored.
        if (v.getTag() != null && v.getTag() instanceof AlbumItem) {
            AlbumItem albumItem = (AlbumItem) v.getTag();
            LogUtils.debug(TAG, "==> onClick: albumItem = " + albumItem.getTitle(), new Object[0]);

            if (presenter != null) {
                presenter.selectAlbum(albumItem);
            }
        }
    }

    @Override
    public void onFocusChange(final View view, boolean focused) {
        // On focus loss the helper's onResume is called to undo the focus scaling of that item.
        if (!focused) {
            stateHelper.onResume();
            return;
        }

        if (scrollIdle) {
            return;
        }

        stateHelper.onFocusGained(view);
        // The view's tag must be an AlbumItem or null; a null tag goes to requestItemDetail, which
        // then shows the programme-fail error dialog.
        requestItemDetail((AlbumItem) view.getTag());
    }

    @Override
    public void close() {
        // Finishes only while resumed; a close request after onStop is ignored.
        if (isActive()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the presenter to close any open episode selection before the screen is gone.
        if (presenter != null) {
            presenter.hideEpisodes();
        }
    }

    @Override
    public void accept(EpisodeListView presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    private void readAlbumCode(Intent intent) {
        this.albumCode = intent.getStringExtra("AlbumCode");
    }

    @Override
    @LogReportPointCut(scene = LogReportScene.TOPIC_VIDEO_PLUS_SHOW_ALBUM, provinces = CustomProvince.JSYDFF)
    public void showAlbumList(List<AlbumItem> albums) {
        // Expects at least one album: the first one is shown at once, and the row is shown only
        // when there is more or less than exactly one album, so a single album has no selector.
        requestItemDetail(albums.get(0));
        setupItemList(albums, (albums.size() != 1));
    }

    public void requestItemDetail(AlbumItem item) {
        // Without a presenter or an item the detail cannot be fetched, so the programme-fail error
        // dialog is shown with no URL or trace id.
        if (presenter != null && item != null) {
            presenter.showAlbum(item);
        } else {
            showPlayerSource(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL, null, null);
        }
    }

    @Override
    public void showMessage(String msg) {
        // An empty or null message hides the product info line rather than showing blank text.
        if (!TextUtils.isEmpty(msg)) {
            mTvProductInfo.setVisibility(View.VISIBLE);
            mTvProductInfo.setText(msg);
        } else {
            mTvProductInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Shows the order button with its icon and title when the flag is true, and hides it
        // otherwise.
        if (mBtnOrder != null) {
            if (loading) {
                final String orderString = getString(R.string.video_title_order_title);
                mBtnOrder.setVisibility(View.VISIBLE);
                mBtnOrder.setImageResId(R.drawable.icon_order);
                mBtnOrder.setText(orderString);
            } else { //order hide
                mBtnOrder.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setFavorite(boolean favorite) {
        if (mBtnFavorite != null) {
            // The flag picks both the icon and the label, favorited versus not yet favorited, so
            // the button always shows a matching pair.
            final int drawableId = favorite ? R.drawable.detail_icon_favorited : R.drawable.detail_icon_favorite;
            final String mFollowingBtnText = favorite ?
                    getString(R.string.detail_video_collected_title) : getString(R.string.detail_video_collect_title);
            mBtnFavorite.setVisibility(View.VISIBLE);
            mBtnFavorite.setImageResId(drawableId);
            mBtnFavorite.setText(mFollowingBtnText);
        }
    }

    @Override
    public void setPlayButtonEnabled(boolean enabled) {
        // Controls the episode selection button, not the play button: enabled shows it with its
        // label and icon, disabled removes it from the layout.
        if (mBtnEpisode != null) {
            if (enabled) {
                mBtnEpisode.setVisibility(View.VISIBLE);
                mBtnEpisode.setText(getString(R.string.detail_video_played_title));
                mBtnEpisode.setImageResId(R.drawable.icon_episode_select);
            } else {
                mBtnEpisode.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setEpisodeSelectionListener(EpisodeSelectionDialog.Builder builder) {
        if (builder == null) return;

        LogUtils.debug(TAG, "==> showEpisodeSelect: ", new Object[0]);
        // The dialog is built here, but the selection and dismissal listeners come from what
        // activateEpisodeSelect gave the presenter.
        Dialog dialog = builder.build(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ActivityLifecycleDelegate.getInstance().onStart();
            }
        });
        // The episode button gets its normal tint while the dialog is open; the dismissal listener
        // from activateEpisodeSelect puts back the operation background.
        ImageUtils.setTintedResource(R.drawable.video_detail_operation_btn_normal, mBtnEpisode);
        // The lifecycle delegate is released while the dialog is up and started again from the
        // dismiss listener, so the two calls always pair around one dialog.
        ActivityLifecycleDelegate.getInstance().release();
        dialog.show();
    }

    @Override
    public void showToast(String toast) {
        // Non-empty text shows the play button with that text as its label; empty text hides the
        // button.
        if (mBtnPlay != null) {
            if (!TextUtils.isEmpty(toast)) {
                mBtnPlay.setText(toast);
                mBtnPlay.setImageResId(R.drawable.icon_play);
                mBtnPlay.setVisibility(View.VISIBLE);
            } else {
                mBtnPlay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void startDetailIntent(Intent intent) {
        if (intent != null) {
            // The caller's intent is reused with this action replaced; the extras the presenter
            // put in are kept.
            intent.setAction("bestv.ott.action.movieplay");
            startActivity(intent);
        }
    }

    @Override
    public void startPlayerIntent(Intent intent) {
        if (null != intent) {
            intent.setAction("com.lanvezo.online.detail");
            // Starts the target in a new, separate task; startActivitySafely launches it instead
            // of a plain startActivity call.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            uiutils.startActivitySafely(TopicBridaZoActivity.this, intent);
        }
    }

    @Override
    public void refresh() {
        LogUtils.debug(TAG, "==>showProgress. time = " + System.currentTimeMillis(), new Object[0]);
        // Opens the shared progress dialog; showError closes it through the same DialogFacade
        // instance.
        DialogFacade.getInstance().showProgress(this);
    }

    @Override
    public void showError() {
        LogUtils.debug(TAG, "==> hideDialog. time = " + System.currentTimeMillis(), new Object[0]);
        DialogFacade.getInstance().dismiss();
    }

    @Override
    public void showPlayOption(ErrorCodeUtils.ErrorType error, int remainRefundTime, String msg, String leftButton, String rightButton) {
        // Builds the error dialog from the error type only, passing leftButton as the error URL
        // and rightButton as the trace id.
        ErrorDlgConfig config = new ErrorDlgConfig.Builder(this).setErrorType(error)
                .setErrorUrl(leftButton).setTraceId(rightButton).build();
        DialogFacade.getInstance().showErrorDialogByConfig(config);
    }

    @Override
    public void showSelectedAlbum(AlbumItem albumItem) {

        LogUtils.debug(TAG, "==> showProcessItemFinish.", new Object[0]);
        // Runs only on the first selected album: focus goes to the first visible operation button,
        // then row items may take focus again.
        if (firstFocus) {
            firstFocus = false;
            if (findFirstVisibleButton() != null) {
                findFirstVisibleButton().requestFocus();
            }
            if (mRvItems != null) {
                mRvItems.setDescendantFocusability(HorizontalGridView.FOCUS_AFTER_DESCENDANTS);
            }
        }
    }

    /**
     * Scans the operation row in layout order and returns the first visible child; every child is
     * cast to VideoDetailButton, so the row may hold only that type. Returns null when the row
     * itself is not visible.
     */
    private VideoDetailButton findFirstVisibleButton() {
        if (mLinearOperations == null || mLinearOperations.getVisibility() != View.VISIBLE) {
            return null;
        } else {
            for (int i = 0; i < mLinearOperations.getChildCount(); i++) {
                VideoDetailButton button = (VideoDetailButton) mLinearOperations.getChildAt(i);

                if (button != null && button.getVisibility() == View.VISIBLE) {
                    return button;
                }
            }
        }

        return null;
    }

    @Override
    public void showAlbumDetail(AlbumItem item, ItemDetail detail) {
        // A null detail leaves the previous panel and background untouched and only logs the item
        // code.
        if (detail != null) {
            mTvTitle.setText(detail.getName());

            ScoreUtil.setScoreText(mTvRating, detail.getRatingLevel());

            mTvBasic.setText(buildDetailInfoText(detail));

            bindDirectors(detail);
            bindActors(detail);
            bindDesc(detail);
            // Background URLs come from the album item rather than the detail, and restart the
            // image loop.
            setBackgrounds(item.getBackgrounds());
        } else {
            LogUtils.debug(TAG, "itemCode = " + item.getItemCode() + ", detail is null.", new Object[0]);
        }
    }

    @Override
    public void showPlayerSource(ErrorCodeUtils.ErrorType errorType, String url, String itemCode) {
        LogUtils.debug(TAG, "==> showErrorDialog. time = " + System.currentTimeMillis(), new Object[0]);

        // url and itemCode go into the error config as the error URL and trace id.
        ErrorDlgConfig config = new ErrorDlgConfig.Builder(this).setErrorType(errorType)
                .setErrorUrl(url).setTraceId(itemCode).build();
        DialogFacade.getInstance().showErrorDialogByConfig(config);
    }

    private void bindDesc(ItemDetail item) {
        // Empty descriptions become INVISIBLE rather than GONE, so the text area keeps its space
        // and the layout does not shift.
        if (TextUtils.isEmpty(item.getDesc())) {
            mTvDesc.setVisibility(View.INVISIBLE);
            mTvDesc.setText("");
        } else {
            mTvDesc.setVisibility(View.VISIBLE);
            mTvDesc.setText(item.getDesc());
        }
    }

    private void bindDirectors(ItemDetail item) {
        if (TextUtils.isEmpty(item.getDirector())) {
            mTvDirectors.setVisibility(View.GONE);
            mTvDirectors.setText("");
        } else {
            mTvDirectors.setVisibility(View.VISIBLE);
            String director;
            // The detail's style flag chooses between two label strings; commas in the name list
            // become " / ", so "A,B" shows as "A / B" after the label.
            if (item.isDirectorActorStyle()) {
                director = getResources().getString(R.string.detail_video_director_title) + item.getDirector().replace(",", " / ");
            } else {
                director = getResources().getString(R.string.detail_video_director_desc_label) + item.getDirector().replace(",", " / ");
            }
            mTvDirectors.setText(director);
        }
    }

    private void bindActors(ItemDetail item) {
        // Same rules as bindDirectors: GONE when empty, a label picked by the style flag, and
        // commas shown as " / ".
        if (TextUtils.isEmpty(item.getActor())) {
            mTvActors.setVisibility(View.GONE);
            mTvActors.setText("");
        } else {
            mTvActors.setVisibility(View.VISIBLE);
            String actor;
            if (item.isDirectorActorStyle()) {
                actor = getResources().getString(R.string.detail_video_actor_title) + item.getActor().replace(",", " / ");
            } else {
                actor = getResources().getString(R.string.detail_video_actor_label) + item.getActor().replace(",", " / ");
            }
            mTvActors.setText(actor);
        }
    }

    /**
     * Joins the present fields with "  |  " and then cuts the trailing separator. For example,
     * type "A;B", region "X", length 150 and type 0 give "A B  |  X  |  3" followed by the minute
     * unit, since 150/60 = 2.5 rounds up to 3.
     */
    private String buildDetailInfoText(ItemDetail item) {
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(item.getProgramType())) {
            sb.append(item.getProgramType().replace(";", " "));
            sb.append("  |  ");
        }

        if (!TextUtils.isEmpty(item.getIssueYear())) {
            sb.append(item.getIssueYear());
            sb.append(getString(R.string.unit_year));
            sb.append("  |  ");
        }

        if (!TextUtils.isEmpty(item.getRegion())) {
            sb.append(item.getRegion());
            sb.append("  |  ");
        }

        // Length is shown only when positive and the detail type is 0; it is treated as seconds
        // and rounded up to whole minutes.
        if (item.getLength() > 0 && item.getType() == 0) {
            final String mUnitMin = this.getString(R.string.minute_text2);
            int videoLength = (int) Math.ceil(item.getLength() / 60.0f);
            sb.append(String.valueOf(videoLength));
            sb.append(mUnitMin);
            sb.append("  |  ");
        }

        if (!TextUtils.isEmpty(item.getLanguage())) {
            sb.append(item.getLanguage());
            sb.append("  |  ");
        }

        String result = sb.toString();
        // If no field was present the builder is empty and contains no separator, so an empty
        // string is returned.
        if (result.contains("  |  ")) {
            result = result.substring(0, result.lastIndexOf("  |  "));
        }
        return result;
    }

    private void setBackgrounds(List<String> urls) {
        // A null list keeps the current background and the current loop; an empty list still
        // restarts and paints black.
        if (urls == null) {
            return;
        }

        backgroundUrls = urls;
        restartBackgroundLoop();
    }

    public void restartBackgroundLoop() {
        stopBackgroundLoop();
        // A restart always begins the cycle at the first URL.
        startBackgroundLoop(0);
    }

    private void stopBackgroundLoop() {
        if (loopDisposable != null) {
            if (!loopDisposable.isDisposed()) {
                loopDisposable.dispose();
            }
        }
    }

    /**
     * start is the index the cycle begins at: an empty list paints the current view black, a
     * single URL is loaded straight into the current view unless it is already the one shown, and
     * more URLs start a timed loop.
     */
    private void startBackgroundLoop(final int start) {
        LogUtils.debug(TAG, "startLoopBgImage. start = " + start, new Object[0]);

        if (loopDisposable != null) {
            if (!loopDisposable.isDisposed()) {
                loopDisposable.dispose();
            }
        }

        if (backgroundUrls == null) {
            return;
        }

        if ((backgroundUrls.size() == 0)) {
            ImageView image = (ImageView) mImageSwitcher.getCurrentView();
            image.setImageDrawable(new ColorDrawable(getResources().getColor(android.R.color.black)));
        } else if ((backgroundUrls.size() == 1)) {
            ImageView image = (ImageView) mImageSwitcher.getCurrentView();
            String url = backgroundUrls.get(0);
            if (url != null) {
                if (!url.equals(currentBackgroundUrl)) {
                    // This direct load does not go through BackgroundImageTarget, so
                    // currentBackgroundUrl is not updated.
                    ImageUtils.loadImageViewWithResource(url, image, android.R.color.black);
                }
            } else {
                image.setImageDrawable(new ColorDrawable(getResources().getColor(android.R.color.black)));
            }
        } else {
            // several backgrounds: switch to the next one every 5 seconds
            loopDisposable = Observable.interval(0, 5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long loop) throws Exception {
                            // interval emits 0 at once and then 1, 2, … every 5 seconds; with 3
                            // URLs and start 1 the indices go 1, 2, 0, 1. The size is read on each
                            // tick, so removals by onLoadFailed take effect on the next tick.
                            int index = (int) ((loop + start) % backgroundUrls.size());
                            final int mCurrentIndex = index;
                            final String mUrl = backgroundUrls.get(mCurrentIndex);
                            LogUtils.debug(TAG, "startLoopBgImage. index = " + mCurrentIndex + ", mUrl = " + mUrl, new Object[0]);

                            // Loads through a BackgroundImageTarget, which swaps the image in only
                            // if the activity is still active and the URL differs from the one
                            // shown.
                            ImageUtils.loadImageWithDrawableOptions(
                                    mUrl,
                                    GlobalContext.getInstance().getContext(),
                                    new BackgroundImageTarget(TopicBridaZoActivity.this, mUrl),
                                    null, android.R.color.black, null);
                        }
                    });
        }

    }

    @Override
    public void sendPageVisitedEvnoRio() {
        LogUtils.debug("Qos:" + "TopicVideoActivity", "sendPageVisitedEvnoRio", new Object[0]);
        // Page type and content type are both 2 and the content code is empty; the album code is
        // sent as the content category.
        final int PAGE_TYPE = 2;
        final int CONTENT_TYPE = 2;
        final String CONTENT_CODE = "";
        final String PAGE_NAME = "TopicBridaZoPage";

        PageVisitedEvnoRio log = new PageVisitedEvnoRio();
        log.setPageName(PAGE_NAME);
        log.setPageType(PAGE_TYPE);
        log.setContentType(CONTENT_TYPE);
        log.setContentCode(CONTENT_CODE);
        log.setContentCategory(albumCode);
        // Enter and leave times come from fields of the base activity.
        log.setEnterTime(mEnterCurPageTime);
        log.setLeaveTime(mLeaveCurPageTime);

        ServiceLocator.getInstance().getStatsService().sendLog(log);
    }

    /**
     * Receives background image loads and holds the activity only through a WeakReference, so a
     * pending load does not keep a finished activity reachable; each callback returns early once
     * the activity is gone or inactive.
     */
    private static class BackgroundImageTarget extends SimpleTarget {
        private final WeakReference<TopicBridaZoActivity> activityRef;
        private final String url;

        public BackgroundImageTarget(TopicBridaZoActivity activity, String url) {
            this.activityRef = new WeakReference<TopicBridaZoActivity>(activity);
            this.url = url;
        }

        @Override
        public void onResourceReady(Object resource, Transition glideAnimation) {
            if (activityRef.get() == null) return;

            if (!activityRef.get().isActive()) return;

            // Skips a repeat of the image already on screen, so a loop over one remaining URL does
            // not fade the same picture again.
            if (url.equals(activityRef.get().currentBackgroundUrl)) return;

            ImageSwitcher switcher = activityRef.get().mImageSwitcher;
            // The resource is put into the hidden view, and showNext then fades it in over the old
            // one.
            ImageView image = (ImageView) switcher.getNextView();

            if (resource instanceof Drawable) {
                image.setImageDrawable((Drawable) resource);
            } else if (resource instanceof Bitmap) {
                image.setImageBitmap((Bitmap) resource);
            }
            switcher.showNext();
            // Recorded only after the switch, so the duplicate check compares against what is
            // actually visible.
            activityRef.get().currentBackgroundUrl = url;

        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            if (activityRef.get() == null) return;

            if (!activityRef.get().isActive()) return;

            List<String> urls = activityRef.get().backgroundUrls;

            // The failed URL is removed and the loop restarts at its old index, which now holds
            // the next URL: with [a, b, c] and b failing, the list becomes [a, c] and the loop
            // resumes at c.
            if (urls.contains(url)) {
                int failedIndex = urls.indexOf(url);

                // invalid resource
                urls.remove(url);
                activityRef.get().startBackgroundLoop(failedIndex);
            }

            LogUtils.debug(TAG, "onLoadFailed. mUrl = " + url, new Object[0]);
        }
    }
}
