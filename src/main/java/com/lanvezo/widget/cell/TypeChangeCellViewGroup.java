/*
 * A focusable recommendation cell that shows a Recommend, or a Program supplied by a
 * ProgramProvider, as a poster with corner marks, a title, an update badge, an extend description
 * on focus and an optional flow-video panel. bindRecommend runs initProgram, applies corner radii
 * through setCellType and hands off to setCellDataByUiType, which resets every view and fills them
 * by show type. Poster loads tag the ImageView with the requested URL, so late results for a
 * reused cell are dropped. onMeasure sizes the flow-video and extend areas, and onFocusChanged
 * swaps the visible parts and drives zoom and breathing.
 */
package com.lanvezo.widget.cell;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.MediaAssetMark;
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgram;
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.data.entity.stream.SimpleProgramInFloor;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvRelativeLayout;
import com.lanvezo.widget.AutoLinesTextView;
import com.lanvezo.widget.FocusBackgroundView;
import com.lanvezo.widget.RoundImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.recommend2.ExtraDataProvider;
import app.recommend2.LinkInfo;

import com.bumptech.glide.request.RequestListener;

import app.helper.FocusScaleHelper;
import app.helper.PulseInterpolator;

import com.bumptech.glide.request.transition.Transition;

import kotlin.Pair;

import app.imagetarget.RecycledOnStopDrawableImageViewTarget;

import app.batch.ScheduleProgramCustomer;

import com.bumptech.glide.load.engine.GlideException;

import cell.CellView;
import content.ProgramProvider;
import cell.PageVisibilityInterface;
import wa.PlayableCell;
import wa.RoundConnerView;

import xa.MiniPlayConfig;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.request.target.Target;

public class TypeChangeCellViewGroup extends BestvRelativeLayout implements CellView, JxCellViewHandler.CellView, PlayableCell, RoundConnerView {

    private static final String TAG = "TypeChangeCellViewGroup";

    /**
     * Identity string that programCallback.getUniqueKey hands to the schedule lookup; it is
     * derived from this instance's hashCode.
     */
    public final String uniqueKey = String.valueOf(hashCode());
    public final RelativeLayout cellHolder;
    public TextView updateEpisodeView;
    public TextView titleView;
    public TextView descriptionView;
    public RoundImageView posterImage;
    public RoundImageView transparentBackground;
    public RoundImageView textBackground;
    public RoundImageView defaultImage;
    public FocusBackgroundView focusBackground;

    public View extendDescriptionHolder;
    public TextView extendDescriptionTitle;
    public TextView extendDescriptionText;
    public RoundImageView extendDescriptionTextBackground;

    public final RoundImageView cornerImageFirst;
    public final RoundImageView cornerImageSecond;
    public final RoundImageView cornerImageThird;
    public final RoundImageView cornerImageFourth;
    /**
     * Indexed by mark position 0 to 3, so bindMarkImage can pick the view with
     * cornerImages[markPos]; the order must match the cases in its switch.
     */
    public final RoundImageView[] cornerImages;

    public View flowVideoHolder;
    public View flowVideoDetailHolder;
    public View flowVideoBackground;
    public TextView flowVideoTitle;
    public View flowVideoSubTitleHolder;
    public TextView flowVideoScore;
    public TextView flowVideoMark;
    public AutoLinesTextView flowVideoDescription;
    /**
     * Show type from the bound Recommend. It stays -1 until a non-null Recommend is bound, and it
     * keeps its previous value when null is bound.
     */
    public int cellType = -1;
    public Recommend recommend;
    public Floor floor;
    public String cellCode;
    /**
     * Consumer for the schedule lookups started in tryGetUpdateEpisode. getGoodNames offers at
     * most one request, and a non-null result goes on to setUpdateEpisode.
     */
    public final ProgramCallback programCallback = new ProgramCallback() {
        @Override
        public String getUniqueKey() {
            return TypeChangeCellViewGroup.getUniqueKey(TypeChangeCellViewGroup.this);
        }

        @Override
        public List<ScheduleProgramRequest> getGoodNames() {
            if (TypeChangeCellViewGroup.this.recommend != null) {
                List<RecommendItem> itemList = recommend.getItems();
                if (itemList != null && !itemList.isEmpty()) {
                    RecommendItem item = itemList.get(0);
                    // A request is built only for show types 11 and 12 with showUpdate equal to 1
                    // on the first item and a non-empty item code; every other case returns null,
                    // not an empty list.
                    if (item != null && item.getShowUpdate() == 1 &&
                            (TypeChangeCellViewGroup.this.getCellType() == 11 || TypeChangeCellViewGroup.this.getCellType() == 12)) {
                        String code = item.getItemCode();
                        String categoryCode = item.getCategoryCode();
                        if (!TextUtils.isEmpty(code)) {
                            List<ScheduleProgramRequest> requests = new ArrayList<>();
                            requests.add(new ScheduleProgramRequest(categoryCode, code));
                            return requests;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onGoodReceived(ScheduleProgram program) {
            if (program != null) {
                TypeChangeCellViewGroup.updateEpisode(TypeChangeCellViewGroup.this, program);
            }
        }
    };
    /**
     * Set by initProgram when the programDataHolder answers an AI recommendation; when non-null,
     * setCellDataByUiType binds it instead of the Recommend items.
     */
    public Program program;
    public ProgramProvider programDataHolder;
    public ValueAnimator breathAnimator;
    public ImageView breathAnimationImage;
    /**
     * Radius now applied to the poster, marks, backgrounds and focus frame; setAllImageViewRound
     * recomputes it.
     */
    public float connerRadius;
    /**
     * Explicit radius from setRoundConnerRadius. Any value of 0 or more overrides the computed
     * radius, and the initial -1 means none was given.
     */
    public float roundConnerRadius = -1;
    /**
     * Height chosen for the extend description holder by updateExtendDescriptionHeight; it is
     * passed to the focus background while the holder is shown.
     */
    public int extendHeight;
    public boolean forceHideFlowVideo = false;
    public boolean roundCornerEnabled = false;
    /**
     * Copied from the first item's showBreathing flag on each item bind and cleared by
     * resetCellView; it gates the breathing animation in setFocusVisualState.
     */
    public boolean showBreathing = false;
    public FocusScaleHelper visibilityHelper;
    /**
     * Created by bindExtraData; while it is set, bindItem hands items to it instead of to
     * showEmptyCell.
     */
    public JxCellViewHandler cellBinder;

    public String programRecmdId;

    public TypeChangeCellViewGroup(Context context) {
        super(context);
        // The layout must be inflated before cellHolder and findViews look up child ids.
        inflateLayout();

        cellHolder = this.findViewById(R.id.cell_holder);
        // Corner mark views are built in code, not inflated. They join cellHolder only when a mark
        // is bound, and resetCellView detaches them again.
        cornerImageFirst = new RoundImageView(context);
        cornerImageSecond = new RoundImageView(context);
        cornerImageThird = new RoundImageView(context);
        cornerImageFourth = new RoundImageView(context);
        cornerImages = new RoundImageView[]{cornerImageFirst, cornerImageSecond, cornerImageThird, cornerImageFourth};


        findViews();
        initDrawing();
        initVisibilityHelper();
    }

    /**
     * Static accessors that programCallback and the poster listeners use to reach this cell's
     * members.
     */
    public static String getUniqueKey(TypeChangeCellViewGroup group) {
        return group.uniqueKey;
    }

    public static void updateEpisode(TypeChangeCellViewGroup group, ScheduleProgram program) {
        group.setUpdateEpisode(program);
    }

    public static RoundImageView getPosterView(TypeChangeCellViewGroup group) {
        return group.posterImage;
    }

    /**
     * Reads the radius from the TM_LAUNCHER_DEFAULT_ROUND_CONNER module setting. When that is
     * empty, it scales 4 px from a 1920-wide design, for example 4 * 1280 / 1920 ≈ 2.67 on a
     * 1280-wide screen. A non-numeric setting makes Float.parseFloat throw NumberFormatException.
     */
    private float getDefaultRoundConnerSize() {
        String size = AuthenProxy.getInstance().getLocalModuleService("TM_LAUNCHER_DEFAULT_ROUND_CONNER");
        if (TextUtils.isEmpty(size)) {
            return Float.parseFloat("4") * DisplayUtils.getScreenWidth(getContext()) / 1920;
        } else {
            return Float.parseFloat(size.trim());
        }
    }

    /**
     * Applies the animated factor to both axes, so the breathing image scales uniformly.
     */
    private void onBreathAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        LogUtils.debug(TAG, "breath animation value = " + value, new Object[0]);
        breathAnimationImage.setScaleX(value);
        breathAnimationImage.setScaleY(value);
    }

    private void setCellCode(String code) {
        this.cellCode = code;
    }

    /**
     * isRoundConnerSupported returns false in this class, so the radii follow roundCornerEnabled;
     * a subclass that returns true forces the non-rounded branch.
     */
    private void setCellType(int showType) {
        this.cellType = showType;
        setAllImageViewRound(!isRoundConnerSupported() && roundCornerEnabled);
    }

    /**
     * Only the subtitle goes to the extend description text; the title there is mirrored by
     * setCellTitle.
     */
    private void setExtendDescription(RecommendItem item) {
        String description = item.getSubTitle();
        if (extendDescriptionText != null) {
            extendDescriptionText.setText(description);
        }
    }

    /**
     * Only logs the flag; no state is kept.
     */
    public static void setIsScrolling(boolean isScrolling) {
        LogUtils.debug(TAG, "setIsScrolling: " + isScrolling, new Object[0]);
    }

    /**
     * With true, every radius of the poster and default image gets connerRadius, and each bottom
     * mark gets it on one corner. The text background gets connerRadius - 1 (for example 3 for a
     * radius of 4), or 0 when the radius is not positive. With false, only the first two radii of
     * the poster and default image keep connerRadius, and the text background and bottom marks are
     * squared. onFocusChanged uses false while the extend description is shown.
     */
    private void setPosterImageAllConnerRound(boolean isRoundConner) {
        float corner = 0f;
        LogUtils.debug(TAG, "setAllImageViewRound setPosterImageAllConnerRound connerRadius = " + connerRadius, new Object[0]);
        if (isRoundConner) {
            if (connerRadius > 0) {
                textBackground.setCornerRadii(connerRadius - 1, connerRadius - 1, connerRadius - 1, connerRadius - 1);
            } else {
                textBackground.setRadius(0f);
            }
            cornerImageFourth.setCornerRadii(0f, 0f, connerRadius, 0f);
            cornerImageThird.setCornerRadii(0f, 0f, 0f, connerRadius);

            posterImage.setRadius(connerRadius);
            defaultImage.setRadius(connerRadius);
        } else {
            textBackground.setRadius(corner);
            cornerImageFourth.setRadius(corner);
            cornerImageThird.setRadius(corner);
            defaultImage.setCornerRadii(connerRadius, connerRadius, corner, corner);
            posterImage.setCornerRadii(connerRadius, connerRadius, corner, corner);
        }
    }

    /**
     * Type 0 shows the released or not-released text. Type 1 shows the finished text, or else the
     * update count formatted into fun_program_update when getLastEpisodeDisplayType is 2 and into
     * program_update otherwise. Any other type leaves the text as it was, which is empty after
     * resetCellView, so the badge ends hidden.
     */
    private void setUpdateEpisode(ScheduleProgram programWatching) {
        LogUtils.debug(TAG, "setUpdateEpisode programWatching = " + programWatching, new Object[0]);
        if (programWatching != null) {
            textBackground.setVisibility(View.VISIBLE);
            updateEpisodeView.setVisibility(View.VISIBLE);
            int updateEpisode = programWatching.getType();
            if (updateEpisode == 0) {
                updateEpisodeView.setText(programWatching.getReleased() == 0 ?
                        R.string.program_not_released :
                        R.string.program_released);
            } else if (updateEpisode == 1) {
                if (programWatching.isFinished() == 1) {
                    updateEpisodeView.setText(getResources().getString(R.string.program_finished));
                } else {
                    if (programWatching.getLastEpisodeDisplayType() == 2) {
                        updateEpisodeView.setText(String.format(getResources().getString(R.string.fun_program_update), programWatching.getUpdateEpisodeNum()));
                    } else {
                        updateEpisodeView.setText(String.format(getResources().getString(R.string.program_update), programWatching.getUpdateEpisodeNum()));
                    }
                }
            }
            if (!TextUtils.isEmpty(updateEpisodeView.getText())) {
                updateEpisodeView.setVisibility(View.VISIBLE);
            } else {
                updateEpisodeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Link type 5 uses the whole URI as the channel code; otherwise the code is the last '|'
     * segment. For example "a|b|c" gives "c", and "a|b|" gives "b" because split drops trailing
     * empty strings. A URI made only of separators splits to an empty array and yields null, as
     * does an empty URI.
     */
    public static String getChannelCodeFromItem(RecommendItem item) {
        String channelCode;
        if (item.getLinkType() == 5) {
            channelCode = item.getUri();
        } else if (!TextUtils.isEmpty(item.getUri())) {
            String[] codes = item.getUri().split("\\|");
            if (codes.length > 0) {
                channelCode = codes[codes.length - 1];
            } else {
                channelCode = null;
            }
        } else {
            channelCode = null;
        }
        LogUtils.debug(TAG, "getChannelCodeFromItem: " + channelCode + " uri = " + item.getUri(), new Object[0]);
        return channelCode;
    }

    /**
     * Both helpers read only the first item; a null Recommend or an empty item list gives null
     * here and -1 below.
     */
    public static String getChannelCodeFromRecommend(Recommend recommend) {
        if (recommend != null && recommend.getItems() != null && !recommend.getItems().isEmpty()) {
            return getChannelCodeFromItem(recommend.getItems().get(0));
        }
        return null;
    }

    public static int getLinkTypeFromRecommend(Recommend recommend) {
        if (recommend != null && recommend.getItems() != null && !recommend.getItems().isEmpty()) {
            return recommend.getItems().get(0).getLinkType();
        }
        return -1;
    }

    /**
     * A null provider leaves any existing binder in place; otherwise a fresh JxCellViewHandler
     * replaces it, and bindItem routes later items through it.
     */
    @Override
    public void bindExtraData(ExtraDataProvider dataProvider, LinkInfo linkInfo) {
        if (dataProvider == null) {
            return;
        }

        cellBinder = new JxCellViewHandler(this);
        cellBinder.bind(dataProvider, linkInfo);
    }

    /**
     * Binds an AI-supplied Program. The program's own mark position and URL form the default mark:
     * a media asset mark at that same position replaces the URL, while marks at other positions
     * load at once. Example: default position 1 with URL A and marks (1, B), (3, C) loads C into
     * slot 3, then B into slot 1. getMediaAssetsMarks has to return a list, since isEmpty is
     * called on it directly.
     */
    public final void bindProgramToView(int cellType, Program program) {
        String title = program.getName();

        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        // Title size scales 32 px from a 1920-wide design, for example 32 * 1280 / 1920 ≈ 21.3 px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 32.0F / 1920.0F);
        String url = program.getPoster();
        int defaultMarkPos = program.getMarkPos();
        String defaultMarkUrl = program.getMarkUrl();

        LogUtils.debug(TAG, "bindProgramToView: title = " + title, new Object[0]);
        setCellTitle(title);
        loadPosterImage(url, posterImage);

        // 节目角标 整合
        List<MediaAssetMark> marks = program.getMediaAssetsMarks();
        if (!marks.isEmpty()) {
            for (MediaAssetMark mark : marks) {
                if (mark == null) {
                    continue;
                }
                if (mark.getMarkPos() == defaultMarkPos) {
                    defaultMarkUrl = mark.getMarkUrl();
                } else {
                    bindMarkImage(mark.getMarkUrl(), mark.getMarkPos());
                }
            }
        }
        bindMarkImage(defaultMarkUrl, defaultMarkPos);

        // Only show type 11 shows the program title with its background; every other type hides
        // both.
        if (!TextUtils.isEmpty(titleView.getText()) && cellType == 11) {
            titleView.setVisibility(VISIBLE);
            textBackground.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
            textBackground.setVisibility(GONE);
        }
    }

    /**
     * Positions 0 to 3 select the matching cornerImages entry; any other position returns before
     * anything loads. The view is attached to cellHolder once: with no alignment rule for 0, right
     * for 1, bottom for 2, and right plus bottom for 3. An empty URL clears an attached mark
     * through loadConnerImage.
     */
    public final void bindMarkImage(String markUrl, int markPos) {
        if (cellHolder == null) {
            return;
        }

        switch (markPos) {
            case 0:
                if (cellHolder.indexOfChild(cornerImageFirst) < 0) {
                    cellHolder.addView(cornerImageFirst);
                }
                break;
            case 1:
                if (cellHolder.indexOfChild(cornerImageSecond) < 0) {
                    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(ALIGN_PARENT_RIGHT, TRUE);
                    cellHolder.addView(cornerImageSecond, params);
                }
                break;
            case 2:
                if (cellHolder.indexOfChild(cornerImageThird) < 0) {
                    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
                    cellHolder.addView(cornerImageThird, params);
                }
                break;
            case 3:
                if (cellHolder.indexOfChild(cornerImageFourth) < 0) {
                    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(ALIGN_PARENT_RIGHT, TRUE);
                    params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
                    cellHolder.addView(cornerImageFourth, params);
                }
                break;
            default:
                return;
        }
        ImageView imageView = cornerImages[markPos];
        loadConnerImage(markUrl, imageView);
    }

    /**
     * Picks the holder height from which texts are present and whether the text fits on one line.
     * Neither text gives 0; text only gives px59 or px99; title only gives px65; title and text
     * give px110 or px150. The text is capped at one or two lines to match. It runs from onMeasure
     * because isDescriptionSingleLine needs the measured width.
     */
    public final void updateExtendDescriptionHeight() {
        if (extendDescriptionHolder != null) {
            if (TextUtils.isEmpty(extendDescriptionTitle.getText())) {
                if (TextUtils.isEmpty(extendDescriptionText.getText())) {
                    extendHeight = 0;
                    extendDescriptionHolder.getLayoutParams().height = extendHeight;
                } else {
                    if (isDescriptionSingleLine(String.valueOf(extendDescriptionText.getText()))) {
                        extendHeight = getResources().getDimensionPixelOffset(R.dimen.px59);
                        extendDescriptionText.setMaxLines(1);
                        extendDescriptionHolder.getLayoutParams().height = extendHeight;
                    } else {
                        extendHeight = getResources().getDimensionPixelOffset(R.dimen.px99);
                        extendDescriptionText.setMaxLines(2);
                        extendDescriptionHolder.getLayoutParams().height = extendHeight;
                    }
                }
            } else {
                if (TextUtils.isEmpty(extendDescriptionText.getText())) {
                    extendHeight = getResources().getDimensionPixelOffset(R.dimen.px65);
                    extendDescriptionHolder.getLayoutParams().height = extendHeight;
                } else {
                    if (isDescriptionSingleLine(String.valueOf(extendDescriptionText.getText()))) {
                        extendHeight = getResources().getDimensionPixelOffset(R.dimen.px110);
                        extendDescriptionText.setMaxLines(1);
                        extendDescriptionHolder.getLayoutParams().height = extendHeight;
                    } else {
                        extendHeight = getResources().getDimensionPixelOffset(R.dimen.px150);
                        extendDescriptionText.setMaxLines(2);
                        extendDescriptionHolder.getLayoutParams().height = extendHeight;
                    }
                }
            }
        }
    }

    /**
     * Items go to the extra-data binder when bindExtraData has set one; otherwise only the title
     * and poster are shown.
     */
    public void bindItem(RecommendItem item, String imgUrl) {
        if (cellBinder != null) {
            cellBinder.updateCell(item, imgUrl);
        } else {
            showEmptyCell(item, imgUrl);
        }
    }

    /**
     * Zooms through FocusScaleHelper and, for cells flagged for breathing, shows the breathing
     * image and starts or cancels the looping animator. The image null check also guards
     * breathAnimator, which initBreathAnimator creates only when that image exists.
     */
    public void setFocusVisualState(boolean hasFocus) {
        if (hasFocus) {
            visibilityHelper.zoomIn();
            if (showBreathing) {
                if (breathAnimationImage != null) {
                    breathAnimationImage.setVisibility(View.VISIBLE);
                    if (!breathAnimator.isRunning()) {
                        breathAnimator.start();
                    }
                }
            }
        } else {
            visibilityHelper.zoomOut();
            if (showBreathing) {
                if (breathAnimationImage != null) {
                    breathAnimationImage.setVisibility(View.GONE);
                    if (breathAnimator.isRunning()) {
                        breathAnimator.cancel();
                    }
                }
            }
        }
    }

    /**
     * Returns the cell to its empty state before every bind. Clearing the poster tag to "" makes
     * late loads for the previous URL fail the tag check in loadPosterImage's target. Clearing the
     * mark tags stops loadConnerImage from skipping a reload of the same URL. Detaching the corner
     * views lets bindMarkImage and bindMarkImages re-add only the marks the new data has.
     */
    public void resetCellView() {
        defaultImage.setVisibility(View.VISIBLE);
        setCellTitle("");
        descriptionView.setText("");
        posterImage.setImageDrawable(null);
        posterImage.setTag(R.id.poster_image_url, "");
        defaultImage.setVisibility(View.VISIBLE);
        if (cellHolder != null) {
            if (cellHolder.indexOfChild(cornerImageFirst) >= 0) {
                cellHolder.removeView(cornerImageFirst);
            }
            if (cellHolder.indexOfChild(cornerImageSecond) >= 0) {
                cellHolder.removeView(cornerImageSecond);
            }
            if (cellHolder.indexOfChild(cornerImageThird) >= 0) {
                cellHolder.removeView(cornerImageThird);
            }
            if (cellHolder.indexOfChild(cornerImageFourth) >= 0) {
                cellHolder.removeView(cornerImageFourth);
            }
        }
        cornerImageFirst.setTag(R.id.conner_image_url, "");
        cornerImageFirst.setImageDrawable(null);
        cornerImageSecond.setTag(R.id.conner_image_url, "");
        cornerImageSecond.setImageDrawable(null);
        cornerImageThird.setTag(R.id.conner_image_url, "");
        cornerImageThird.setImageDrawable(null);
        cornerImageFourth.setTag(R.id.conner_image_url, "");
        cornerImageFourth.setImageDrawable(null);
        transparentBackground.setVisibility(View.GONE);
        programCallback.setUniqueKey(null);

        focusBackground.setRadiusWork(true);

        if (updateEpisodeView != null) {
            updateEpisodeView.setText("");
            updateEpisodeView.setVisibility(View.GONE);
        }
        if (extendDescriptionHolder != null) {
            // INVISIBLE keeps the holder's space in layout while hidden; onFocusChanged makes it
            // visible again on focus.
            extendDescriptionHolder.setVisibility(View.INVISIBLE);
            extendDescriptionTitle.setText("");
            extendDescriptionText.setText("");
        }
        showBreathing = false;
    }

    /**
     * Children added to this cell without layout params fill it; cellHolder's own children are not
     * affected.
     */
    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void inflateLayout() {
        inflate(getContext(), R.layout.cell_view_layout, this);
    }

    /**
     * Builds a 2.5 s pulse from scale 1.0 down to about 0.91 that repeats without end. It starts
     * only on focus, and only when the breathing image exists.
     */
    public final void initBreathAnimator() {
        if (breathAnimationImage != null) {
            breathAnimator = ValueAnimator.ofFloat(1.0f, 0.9090909f);
            breathAnimator.setDuration(2500);
            breathAnimator.setInterpolator(new PulseInterpolator());
            breathAnimator.setRepeatCount(ValueAnimator.INFINITE);
            breathAnimator.addUpdateListener(this::onBreathAnimationUpdate);
        }
    }

    /**
     * For flow-video cells, forces square corners through setRoundConnerRadius(0) and scales
     * padding and margins from the mini-play config on a 1920-wide design with integer math, for
     * example 20 * 1280 / 1920 = 13. The zero stays in roundConnerRadius, so later binds of this
     * view keep square corners until a new radius is set.
     */
    public final void initFlowTextParams() {
        if (shouldShowFlowVideo()) {
            int type = getMiniPlayType();
            setRoundConnerRadius(0);
            int width = DisplayUtils.getScreenWidth(getContext());
            int innerPadding = MiniPlayConfig.Companion.getInnerPadding(type) * width / 1920;
            int titleBottom = MiniPlayConfig.Companion.getTitleBottomMargin(type) * width / 1920;
            int subHolderBottom = MiniPlayConfig.Companion.getTitleDescriptionTopMargin(type) * width / 1920;

            flowVideoDetailHolder.setPadding(innerPadding, innerPadding, innerPadding, 0);
            LogUtils.debug(TAG, "initFlowTextParams innerPadding = "
                    + innerPadding + " titleBottomMargin = " + titleBottom
                    + " titleDescriptionTopMargin = " + subHolderBottom
                , new Object[0]);
            ViewGroup.MarginLayoutParams subTitleHolderParams = (ViewGroup.MarginLayoutParams) flowVideoSubTitleHolder.getLayoutParams();
            subTitleHolderParams.setMargins(0, titleBottom, 0, subHolderBottom);
        }
    }

    /**
     * setWillNotDraw(false) lets this ViewGroup's own onDraw run, and enabling child drawing order
     * makes the framework ask getChildDrawingOrder for the order in which children draw.
     */
    public void initDrawing() {
        setWillNotDraw(false);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Only a Recommend flagged for AI recommendation, with a program provider set, gets a Program.
     * The lookup uses the Recommend's hashCode string plus its AI content type and source, and the
     * pair gives the program and its recommendation id. Every other case clears both, so a reused
     * cell never keeps the previous program.
     */
    public final void initProgram() {
        if (recommend != null && recommend.isNeedAiRecmd() && programDataHolder != null) {
            Pair<Program, String> pair = programDataHolder.queryProgram(String.valueOf(recommend.hashCode()), recommend.getAiContentType(), recommend.getAiSource());
            LogUtils.debug(TAG, "initProgram result = " + pair, new Object[0]);
            if (pair != null) {
                program = pair.getFirst();
                if (program != null) {
                    LogUtils.debug(TAG, "initProgram this = " + hashCode() + " program title = " + program.getName() + " code = " + program.getCode(), new Object[0]);
                }
                programRecmdId = pair.getSecond();
            } else {
                program = null;
                programRecmdId = null;
            }
        } else {
            program = null;
            programRecmdId = null;
        }
    }

    public void initVisibilityHelper() {
        visibilityHelper = new FocusScaleHelper(this);
    }

    /**
     * Caches child views and scales text sizes from a 1920-wide design. The description size uses
     * integer math, for example 26 * 1280 / 1920 = 17, while the title uses float math and gets
     * about 21.3.
     */
    public void findViews() {
        setFocusable(true);
        setFocusableInTouchMode(false);
        setClipToPadding(false);
        setClipChildren(false);
        updateEpisodeView = findViewById(R.id.cell_update_episode);
        titleView = findViewById(R.id.cell_title);
        descriptionView = findViewById(R.id.cell_description);
        posterImage = findViewById(R.id.cell_poster_img);
        transparentBackground = findViewById(R.id.transparent_background);
        textBackground = findViewById(R.id.text_background);
        defaultImage = findViewById(R.id.default_img);
        focusBackground = findViewById(R.id.focus_background);
        extendDescriptionHolder = findViewById(R.id.extend_description_holder);
        extendDescriptionTitle = findViewById(R.id.extend_description_title);
        extendDescriptionText = findViewById(R.id.extend_description_text);
        extendDescriptionTextBackground = findViewById(R.id.extend_description_text_background);

        int width = DisplayUtils.getScreenWidth(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32.0F * width / 1920.0F);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 26 / 1920);

        // The flow-video group exists only in layouts that include it. When it is absent, its
        // fields and the breathing image stay null, and shouldShowFlowVideo returns false.
        flowVideoHolder = findViewById(R.id.flow_video_holder);
        if (flowVideoHolder != null) {
            flowVideoHolder.setVisibility(GONE);
            flowVideoDetailHolder = findViewById(R.id.flow_video_detail_holder);
            flowVideoBackground = findViewById(R.id.flow_video_background);
            flowVideoTitle = findViewById(R.id.flow_video_title);
            flowVideoTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            flowVideoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 36 / 1920f);
            flowVideoSubTitleHolder = findViewById(R.id.flow_video_sub_title_holder);
            flowVideoScore = findViewById(R.id.flow_video_score);
            flowVideoScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 24 / 1920f);
            flowVideoScore.setPadding(0, 0, width * 12 / 1920, 0);
            flowVideoMark = findViewById(R.id.flow_video_mark);
            flowVideoMark.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 24 / 1920f);
            flowVideoDescription = findViewById(R.id.flow_video_description);
            flowVideoDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 30 / 1920f);

            // The breathing image is looked up only inside this branch, so the animator exists
            // only for layouts that have the flow-video group.
            breathAnimationImage = findViewById(R.id.breath_animation_conner);
            breathAnimationImage.setVisibility(GONE);
            initBreathAnimator();
        }

    }

    public String getCellCode() {
        return cellCode;
    }

    public int getCellType() {
        return cellType;
    }

    @Override
    public Floor getFloor() {
        return floor;
    }

    public int getFocusStrokeWidth() {
        return focusBackground.getStrokeWidth();
    }

    /**
     * Only the first item of the Recommend drives this cell; the result is null when there is
     * none.
     */
    public RecommendItem getItem() {
        if (recommend != null) {
            List<RecommendItem> itemList = recommend.getItems();
            if (itemList != null && !itemList.isEmpty()) {
                return itemList.get(0);
            }
        }
        return null;
    }

    /**
     * Returns 0 when there is no item, and isVideoSizeLegal treats 0 as not playable.
     */
    public int getMiniPlayType() {
        RecommendItem item = getItem();
        return (item != null) ? item.getMiniShowMode() : 0;
    }

    public Program getProgram() {
        return program;
    }

    public String getProgramRecmdId() {
        return programRecmdId;
    }

    @Override
    public Recommend getRecommendBean() {
        return recommend;
    }

    @Override
    public int getShowType() {
        int showType = -1;
        if (recommend != null) {
            showType = recommend.getShowType();
        }
        return showType;
    }

    /**
     * Returns the flow background's current layout width and height, which calculateFlowVideoSize
     * overwrites on each measure of a legal flow-video cell; null when the background or its
     * params are missing.
     */
    public Pair<Float, Float> getVideoBackgroundParams() {
        Pair<Float, Float> params = null;
        if (flowVideoBackground != null && flowVideoBackground.getLayoutParams() != null) {
            float width = flowVideoBackground.getLayoutParams().width;
            float height = flowVideoBackground.getLayoutParams().height;
            params = new Pair<>(width, height);
        }
        return params;
    }

    /**
     * Decides whether the measured cell is tall or wide enough for the mini-play layout of its
     * type, by comparing height / width with the configured ratio (width, height). For a ratio of
     * (16, 9): type 2 needs above 9 * 505 / 16 / 675 ≈ 0.421, type 3 needs below 0.5625, and other
     * positive types need above 0.5625.
     */
    public boolean isVideoSizeLegal() {
        int type = getMiniPlayType();
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        boolean result = false;
        Pair<Float, Float> ratio = MiniPlayConfig.Companion.getRatio(type);
        // Type 0 or less is never legal. Before measurement the width is 0, so the float division
        // gives infinity for a positive height, which passes every check except type 3; a zero
        // height gives NaN, which fails them all.
        if (type > 0) {
            switch (type) {
                case 2:
                    LogUtils.debug(TAG, "isVideoSizeLegal ratio = " +
                            (ratio.getSecond() * 505 / ratio.getFirst()) / 675, new Object[0]);
                    LogUtils.debug(TAG, "isVideoSizeLegal viewHeight / viewWidth = " + ((float) height) / width, new Object[0]);
                    result = (((float) height) / width > (ratio.getSecond() * 505) / ratio.getFirst() / 675);
                    break;
                case 3:
                    LogUtils.debug(TAG, "isVideoSizeLegal ratio = " +
                            ratio.getSecond() / ratio.getFirst(), new Object[0]);
                    LogUtils.debug(TAG, "isVideoSizeLegal viewHeight / viewWidth = " + ((float) height) / width, new Object[0]);
                    result = (((float) height) / width < ratio.getSecond() / ratio.getFirst());
                    break;
                default:
                    LogUtils.debug(TAG, "isVideoSizeLegal ratio = " +
                            ratio.getSecond() / ratio.getFirst(), new Object[0]);
                    LogUtils.debug(TAG, "isVideoSizeLegal viewHeight / viewWidth = " + ((float) height) / width, new Object[0]);
                    result = (((float) height) / width > ratio.getSecond() / ratio.getFirst());
                    break;
            }
        }
        return result;
    }

    /**
     * Skips reloading when the tag already holds the same URL and a drawable is shown. Otherwise
     * it clears the old mark, resets the size to wrap content so the new mark sizes to its own
     * image, then tags and loads. An empty URL clears both the tag and the image.
     */
    public final void loadConnerImage(final String url, ImageView posterImage) {
        if (TextUtils.isEmpty(url)) {
            posterImage.setTag(R.id.conner_image_url, "");
            posterImage.setImageDrawable(null);
        } else {
            Object tag = posterImage.getTag(R.id.conner_image_url);
            LogUtils.debug(TAG, "loadConnerImage conner current tag is " + tag + " current drawable = " + posterImage.getDrawable(), new Object[0]);
            if (tag instanceof String && TextUtils.equals((String)tag, url) && posterImage.getDrawable() != null) {
                LogUtils.debug(TAG, "loadConnerImage conner is same", new Object[0]);
            } else {
                posterImage.setImageDrawable(null);
                ViewGroup.LayoutParams params = posterImage.getLayoutParams();
                if (params != null) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                posterImage.setTag(R.id.conner_image_url, url);
                ImageUtils.loadImage(url, posterImage);
            }
        }
    }

    /**
     * When the primary URL is empty or equals the backup, only the backup loads, through
     * loadPosterImage. Otherwise the primary loads with a PosterLoadListener: its failure path
     * loads the backup, and its success hides defaultImage.
     */
    @Override
    public void setPosterImageWithUrl(final String imgUrl, String backImgUrl) {
        LogUtils.debug(TAG, "setPosterImageView " + imgUrl, new Object[0]);
        if (TextUtils.isEmpty(imgUrl) || imgUrl.equals(backImgUrl)) {
            loadPosterImage(backImgUrl, posterImage);
        } else {
            WeakReference<RoundImageView> viewRef = new WeakReference<RoundImageView>(defaultImage);
            PosterLoadListener posterLoadListener = new PosterLoadListener(this, imgUrl, backImgUrl, viewRef);
            ImageUtils.loadImageWithCallback(imgUrl, posterImage, posterLoadListener);
        }
    }

    /**
     * Compares the text's painted width with the cell's measured width minus the text view's
     * horizontal margins. For example 400 - 20 - 20 = 360 px, so text measuring 350 px counts as
     * one line. The text view's params must be LinearLayout.LayoutParams, or the casts throw.
     */
    public final boolean isDescriptionSingleLine(String description) {
        int textViewWidth = this.getMeasuredWidth() -
                ((LinearLayout.LayoutParams) extendDescriptionText.getLayoutParams()).leftMargin
                - ((LinearLayout.LayoutParams) extendDescriptionText.getLayoutParams()).rightMargin;
        LogUtils.debug(TAG, "measureDescriptionSingle measure text width = " +
                extendDescriptionText.getPaint().measureText(description) +
                " view width = " + textViewWidth + " " + extendDescriptionText.getMeasuredWidth(), new Object[0]);
        return extendDescriptionText.getPaint().measureText(description) <= textViewWidth;
    }

    /**
     * Entry point for new data, and the order matters. The program is cleared and re-queried
     * before anything reads it. setCellType applies the radii. initFlowTextParams needs the new
     * recommend for shouldShowFlowVideo. setCellDataByUiType gets the updated cellType. A null
     * Recommend leaves cellType and cellCode as they were but still resets the views.
     */
    @Override
    public void bindRecommend(Recommend recommend) {
        LogUtils.debug("StartTracer", "TypeChangeCellViewGroup bindCellData \u666e\u901a\u63a8\u8350\u4f4d\u7ed1\u5b9a\u6570\u636e\u5f00\u59cb " + (
                recommend != null ? recommend.getCode() : "null") + " \u5f53\u524dView = " + this, new Object[0]);
        this.recommend = recommend;
        program = null;
        initProgram();
        if (recommend != null) {
            setCellType(recommend.getShowType());
            setCellCode(recommend.getUniqueCode());
        }
        initFlowTextParams();
        setCellDataByUiType(cellType, recommend);
        LogUtils.debug("StartTracer", "TypeChangeCellViewGroup bindCellData \u666e\u901a\u63a8\u8350\u4f4d\u7ed1\u5b9a\u6570\u636e\u7ed3\u675f " + (
                recommend != null ? recommend.getCode() : "null"), new Object[0]);
    }

    /**
     * Because && binds tighter than ||, this is true when the program is non-null and at least one
     * of name, rating, tags, description or actor is non-empty.
     */
    public final boolean hasFlowVideoInfo(SimpleProgramInFloor program) {
        return !(program == null || TextUtils.isEmpty(program.getName())
                && TextUtils.isEmpty(program.getRating())
                && TextUtils.isEmpty(program.getTags())
                && TextUtils.isEmpty(program.getDescription())
                && TextUtils.isEmpty(program.getActor()));
    }

    /**
     * Resets all views, then binds the AI program when initProgram found one, or else the first
     * item. A null Recommend, an empty list or a null first item leaves the cell reset. Marks load
     * before the type switch, and flow-video texts are filled afterwards for any type when the
     * flow video applies.
     */
    public void setCellDataByUiType(int cellType, Recommend recommend) {
        LogUtils.debug(TAG, "setCellDataByUiType: ", new Object[0]);
        resetCellView();

        if (recommend == null) {
            return;
        }

        if (program != null) {
            bindProgramToView(cellType, program);
        } else {

            List<RecommendItem> itemList = recommend.getItems();

            if (itemList == null || itemList.isEmpty()) {
                return;
            }
            RecommendItem item = itemList.get(0);
            if(item == null){
                return;
            }

            // Breathing is enabled only on the item path; the program path keeps the false set by
            // resetCellView.
            showBreathing = item.getShowBreathing() == 1;
            String imgUrl = item.getPoster();
            bindMarkImages(item);

            LogUtils.debug(TAG, "setCellDataByUiType: title = " + item.getTitle()
                    + ",imgUrl:" + imgUrl,
                    new Object[0]);
            LogUtils.debug(TAG, "setCellDataByUiType: isFocused = "
                    + this.isFocused() + " and title = " + item.getTitle() + " cellType = " + cellType, new Object[0]);

            switch (cellType) {
                // Type 31 keeps the title text for the extend description but hides the title,
                // description and text background.
                case 31:
                    textBackground.setVisibility(GONE);
                    titleView.setVisibility(GONE);
                    descriptionView.setVisibility(GONE);
                    setCellTitle(item.getTitle());
                    descriptionView.setText("");
                    bindItem(item, imgUrl);
                    break;
                // Type 12 shows only the update badge over the poster. The background check reads
                // the badge text right after the request; a later onGoodReceived shows the
                // background itself through setUpdateEpisode.
                case 12:
                    titleView.setVisibility(GONE);
                    descriptionView.setVisibility(GONE);
                    descriptionView.setText("");
                    bindItem(item, imgUrl);
                    setExtendDescription(item);
                    tryGetUpdateEpisode(item);
                    if (!TextUtils.isEmpty(updateEpisodeView.getText())) {
                        textBackground.setVisibility(VISIBLE);
                    } else {
                        textBackground.setVisibility(GONE);
                    }
                    break;
                // Type 6 passes no back view, so when both URLs are set only the main request is
                // issued, and its URL doubles as the listener's log label.
                case 6:
                    textBackground.setVisibility(GONE);
                    titleView.setVisibility(GONE);
                    descriptionView.setVisibility(GONE);
                    setCellTitle(item.getTitle());
                    descriptionView.setText("");
                    Log.d(TAG, "setCellDataByUiType: imgUrl = "
                            + imgUrl + " backImgUrl = " + item.getPosterBak());
                    setDoublePosterImage(imgUrl, item.getPosterBak(), posterImage, null);
                    break;
                // Other types show the title when it is set, and the text background when either
                // the title or the update badge has text.
                default:
                    descriptionView.setVisibility(GONE);
                    bindItem(item, imgUrl);
                    setExtendDescription(item);
                    tryGetUpdateEpisode(item);
                    if (!TextUtils.isEmpty(titleView.getText())) {
                        titleView.setVisibility(VISIBLE);
                    } else {
                        titleView.setVisibility(GONE);
                    }
                    if (TextUtils.isEmpty(titleView.getText()) && (updateEpisodeView == null || TextUtils.isEmpty(updateEpisodeView.getText()))) {
                        textBackground.setVisibility(GONE);
                    } else {
                        textBackground.setVisibility(VISIBLE);
                    }
                    break;
            }
            if (shouldShowFlowVideo() && item.getProgram() != null) {
                SimpleProgramInFloor program = item.getProgram();
                flowVideoTitle.setText(program.getName());
                flowVideoScore.setText(program.getRating());
                flowVideoMark.setText(program.getTags());
                flowVideoDescription.setOriText(program.getDescription());
            }

        }
    }

    /**
     * Switches the cell between focused and unfocused presentation. A legal flow-video cell shows
     * its detail panel and turns off the focus shine; other cells toggle the title marquee, and
     * for types 11 and 12 also the badge background.
     */
    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        // Raising Z to 1 on API 21 and later draws the focused cell above its neighbours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hasFocus) {
                setZ(1);
            } else {
                setZ(0);
            }
        }

        if (hasFocus) {
            if (shouldShowFlowVideo() && isVideoSizeLegal()) {
                flowVideoHolder.setVisibility(VISIBLE);
                focusBackground.setShine(false);
            } else {
                if (cellType == 12 || cellType == 11) {
                    titleView.setVisibility(GONE);
                    descriptionView.setVisibility(GONE);
                    if (!TextUtils.isEmpty(updateEpisodeView.getText())) {
                        textBackground.setVisibility(VISIBLE);
                    } else {
                        textBackground.setVisibility(GONE);
                    }
                }
                titleView.setSelected(true);
                titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                titleView.setMarqueeRepeatLimit(-1);
            }
        } else {
            if (shouldShowFlowVideo() && isVideoSizeLegal()) {
                flowVideoHolder.setVisibility(GONE);
                focusBackground.setShine(true);
            } else {
                if (cellType == 12) {
                    titleView.setVisibility(GONE);
                    descriptionView.setVisibility(GONE);
                    if (!TextUtils.isEmpty(updateEpisodeView.getText())) {
                        textBackground.setVisibility(VISIBLE);
                    } else {
                        textBackground.setVisibility(GONE);
                    }
                } else if (cellType == 11) {
                    if (!TextUtils.isEmpty(titleView.getText())) {
                        titleView.setVisibility(VISIBLE);
                    }
                    descriptionView.setVisibility(GONE);
                    if (TextUtils.isEmpty(titleView.getText()) && TextUtils.isEmpty(updateEpisodeView.getText())) {
                        textBackground.setVisibility(GONE);
                    } else {
                        textBackground.setVisibility(VISIBLE);
                    }
                }
                titleView.setSelected(false);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setMarqueeRepeatLimit(0);
            }
        }

        // The extend description appears only on supported devices, for show types 11 and 12 with
        // a title or text, and only while focused without the flow panel. Showing it keeps the
        // poster radius on the first two corners only and grows the focus frame by extendHeight;
        // hiding it reverts both.
        if (FocusScaleHelper.Companion.isDeviceSupported() && (getShowType() == 12
                || getShowType() == 11)) {
            if (extendDescriptionHolder != null && (!TextUtils.isEmpty(extendDescriptionText.getText())
                    || !TextUtils.isEmpty(extendDescriptionTitle.getText()))) {
                LogUtils.debug(TAG, "onFocusChanged extend title = " + extendDescriptionTitle.getText()
                                + " shouldShowFlowVideo = " + shouldShowFlowVideo() + " isVideoSizeLegal = " + isVideoSizeLegal()
                        , new Object[0]);
                // The flow holder's visibility was set earlier in this method, so a shown flow
                // panel suppresses the extend description.
                if (hasFocus && flowVideoHolder.getVisibility() != View.VISIBLE) {
                    extendDescriptionHolder.setVisibility(View.VISIBLE);
                    extendDescriptionTitle.setSelected(true);
                    extendDescriptionTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    extendDescriptionTitle.setMarqueeRepeatLimit(-1);
                    setPosterImageAllConnerRound(false);
                    focusBackground.setExtendHeight(extendHeight);
                } else {
                    extendDescriptionHolder.setVisibility(View.INVISIBLE);
                    extendDescriptionTitle.setSelected(false);
                    extendDescriptionTitle.setEllipsize(TextUtils.TruncateAt.END);
                    extendDescriptionTitle.setMarqueeRepeatLimit(0);
                    setPosterImageAllConnerRound(true);
                    focusBackground.setExtendHeight(0);
                }
            }
        }

        setFocusVisualState(hasFocus);
    }

    /**
     * Both follow-up steps read getMeasuredWidth and getMeasuredHeight, so they must run after
     * super.onMeasure.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculateFlowVideoSize();
        updateExtendDescriptionHeight();
    }

    /**
     * With both URLs set, it loads the main image and, if a back view is given, the back image,
     * through targets that drop results whose URL no longer matches the view tag. With only one
     * URL it falls back to loadPosterImage for that view; with none it shows the default image and
     * clears both views.
     */
    public void setDoublePosterImage(final String imageUrl, final String backUrl, final ImageView mainImage,
                                     final ImageView backImage) {
        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(backUrl)) {
            // Shared by both requests. A success hides the default image, and a failure shows it
            // again only after an earlier callback with no success, for example main fails and
            // then back fails. A lone failure changes nothing, leaving the default image as
            // resetCellView set it.
            RequestListener requestListener = new RequestListener() {
                public boolean seenCallback = false;
                public boolean loaded = false;

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    LogUtils.debug(TAG, "double scale poster onLoadFailed: " + imageUrl, new Object[0]);
                    if (seenCallback && !loaded) {
                        defaultImage.setVisibility(View.VISIBLE);
                    }
                    seenCallback = true;
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target,
                                     DataSource dataSource, boolean isFirstResource) {
                    LogUtils.debug(TAG, "double scale poster onResourceReady: " + imageUrl, new Object[0]);
                    seenCallback = true;
                    loaded = true;
                    defaultImage.setVisibility(View.GONE);
                    return false;
                }
            };

            //加载主图
            mainImage.setTag(R.id.poster_image_url, imageUrl);
            RecycledOnStopDrawableImageViewTarget mainTarget = new RecycledOnStopDrawableImageViewTarget(mainImage) {
                public final String capturedUrl = imageUrl;

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    mainImage.setImageDrawable(null);
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // The tag check drops a result when the view has since been rebound to another
                    // URL or reset to an empty tag.
                    if (!TextUtils.isEmpty(capturedUrl) && capturedUrl.equals(mainImage.getTag(R.id.poster_image_url))) {
                        super.onResourceReady(resource, transition);
                    }
                }
            };
            // The listener observes the request, while the target decides whether the drawable is
            // applied.
            ImageUtils.loadImageWithListenerAndCallback(getContext(), imageUrl, mainTarget, requestListener);

            if (backImage != null) {
                //加载背图
                backImage.setTag(R.id.poster_image_url, backUrl);
                RecycledOnStopDrawableImageViewTarget backTarget = new RecycledOnStopDrawableImageViewTarget(backImage) {
                    public final String capturedUrl = backUrl;

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        backImage.setImageDrawable(null);
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        LogUtils.debug(TAG, "setDoublePosterImageFinal background url = "
                                + capturedUrl + " img tag url = "
                                + backImage.getTag(R.id.poster_image_url), new Object[0]);
                        if (!TextUtils.isEmpty(capturedUrl) && capturedUrl.equals(backImage.getTag(R.id.poster_image_url))) {
                            super.onResourceReady(resource, transition);
                        }
                    }
                };
                ImageUtils.loadImageWithListenerAndCallback(getContext(), backUrl, backTarget, requestListener);
            }
        } else if (!TextUtils.isEmpty(imageUrl)) {
            loadPosterImage(imageUrl, mainImage);
        } else if (!TextUtils.isEmpty(backUrl) && backImage != null) {
            loadPosterImage(backUrl, backImage);
        } else {
            defaultImage.setVisibility(View.VISIBLE);
            mainImage.setImageDrawable(null);
            if (backImage != null) {
                backImage.setImageDrawable(null);
            }
        }
    }

    /**
     * Tags the view with the URL before loading. The target applies a result only if the tag still
     * matches, and then hides the default image. A failure shows the default image and clears the
     * view. An empty URL clears the tag and image and shows the default image at once.
     */
    public void loadPosterImage(final String imgUrl, final ImageView posterImage) {
        LogUtils.debug("StartTracer", "TypeChangeCellViewGroup setPosterImageFinal \u666e\u901a\u63a8\u8350\u4f4d\u8bbe\u7f6e\u6d77\u62a5\u56fe\u5f00\u59cb " + (
                recommend != null ? recommend.getCode() : "null") + " imgUrl = " + imgUrl, new Object[0]);
        if (!TextUtils.isEmpty(imgUrl)) {
            posterImage.setTag(R.id.poster_image_url, imgUrl);
            RecycledOnStopDrawableImageViewTarget target = new RecycledOnStopDrawableImageViewTarget(posterImage) {
                public final String capturedUrl = imgUrl;

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    LogUtils.debug("StartTracer", "TypeChangeCellViewGroup setPosterImageFinal \u666e\u901a\u63a8\u8350\u4f4d\u8bbe\u7f6e\u6d77\u62a5\u56fe\u4e0b\u8f7d\u56fe\u7247\u5931\u8d25 " + (
                            recommend != null ? recommend.getCode() : "null") + " imgUrl = " + capturedUrl, new Object[0]);
                    super.onLoadFailed(errorDrawable);
                    LogUtils.error(TAG, "setPosterImageFinal onLoadFailed " + capturedUrl, new Object[0]);
                    if (defaultImage != null) {
                        LogUtils.error(TAG, "setPosterImageFinal fail show default. " + capturedUrl, new Object[0]);
                        defaultImage.setVisibility(VISIBLE);
                    }
                    posterImage.setImageDrawable(null);
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    LogUtils.debug("StartTracer", "TypeChangeCellViewGroup setPosterImageFinal \u666e\u901a\u63a8\u8350\u4f4d\u8bbe\u7f6e\u6d77\u62a5\u56fe\u4e0b\u8f7d\u56fe\u7247\u6210\u529f " + (
                            recommend != null ? recommend.getCode() : "null") + " imgUrl = " + capturedUrl, new Object[0]);
                    if (!TextUtils.isEmpty(capturedUrl) && capturedUrl.equals(posterImage.getTag(R.id.poster_image_url))) {
                        super.onResourceReady(resource, transition);
                        LogUtils.info(TAG, "setPosterImageFinal onResourceReady " + capturedUrl, new Object[0]);
                        if (defaultImage != null) {
                            LogUtils.info(TAG, "setPosterImageFinal success " + capturedUrl, new Object[0]);
                            defaultImage.setVisibility(GONE);
                        }
                    }
                }
            };
            ImageUtils.loadImageWithCache(getContext(), imgUrl, target, true);
        } else {
            LogUtils.error(TAG, "setPosterImageFinal image url is empty ", new Object[0]);
            if (defaultImage != null) {
                defaultImage.setVisibility(VISIBLE);
            }
            posterImage.setTag(R.id.poster_image_url, "");
            posterImage.setImageDrawable(null);
        }
    }

    /**
     * Detaches and drops the binder, so later bindItem calls fall back to showEmptyCell until
     * bindExtraData runs again.
     */
    @Override
    public void release() {
        if (cellBinder != null) {
            cellBinder.detach();
            cellBinder = null;
        }
    }

    /**
     * Sizes the flow background to the mini-play ratio and offsets the detail panel past it. With
     * ratio (16, 9): type 1 at width 400 gives height 225 and top margin 225. Type 2 at width 675
     * gives 675 * 505 / 675 * 9 / 16 ≈ 284. Type 3 at height 180 gives width 320 and left margin
     * 320. Other types leave the params as they were.
     */
    public final void calculateFlowVideoSize() {
        if (shouldShowFlowVideo() && isVideoSizeLegal()) {
            int type = getMiniPlayType();
            float width = getMeasuredWidth();
            float height = getMeasuredHeight();
            RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) flowVideoBackground.getLayoutParams();
            RelativeLayout.LayoutParams detailLp = (RelativeLayout.LayoutParams) flowVideoDetailHolder.getLayoutParams();
            Pair<Float, Float> ratio = MiniPlayConfig.Companion.getRatio(type);
            switch (type) {
                case 2:
                    bgLp.width = (int) width;
                    int topMargin = bgLp.height = (int) ((width * 505 / 675) * ratio.getSecond() / ratio.getFirst());
                    detailLp.setMargins(0, topMargin, 0, 0);
                    break;
                case 1:
                    bgLp.width = (int) width;
                    int topMarginType1 = bgLp.height = (int) (width * ratio.getSecond() / ratio.getFirst());
                    detailLp.setMargins(0, topMarginType1, 0, 0);
                    break;
                case 3:
                    int leftMargin = bgLp.width = (int) (height * ratio.getFirst() / ratio.getSecond());
                    bgLp.height = (int) height;
                    detailLp.setMargins(leftMargin, 0, 0, 0);
                    break;
            }
            LogUtils.debug(TAG, "flow calculate width = " + bgLp.width + " height = " + bgLp.height, new Object[0]);
        }
    }

    /**
     * Starts the three-stage chain: posterUrl first, then, on failure, coverUrl with endUrl as
     * backup through setPosterImageWithUrl.
     */
    @Override
    public void setPosterImages(final String posterUrl, final String coverUrl, String endUrl) {
        ProgramPosterLoadListener posterLoadListener = new ProgramPosterLoadListener(this, coverUrl, endUrl);
        ImageUtils.loadImageWithCallback(posterUrl, posterImage, posterLoadListener);
    }

    /**
     * True only when the flow video is not force-hidden, the flow group exists, and the first item
     * has mini-play and show mode above 0, link type 1, non-empty spotlights and flow text
     * according to hasFlowVideoInfo.
     */
    public boolean shouldShowFlowVideo() {
        boolean shouldShow = false;
        if (forceHideFlowVideo) {
            return false;
        }

        Recommend recommend = getRecommendBean();
        if (flowVideoHolder != null && recommend != null && recommend.getItems() != null && !recommend.getItems().isEmpty()) {
            RecommendItem item = recommend.getItems().get(0);
            if (item.getMiniPlay() > 0 && item.getMiniShowMode() > 0 && item.getLinkType() == 1
                    && item.getSpotlights() != null && !item.getSpotlights().isEmpty() && hasFlowVideoInfo(item.getProgram())) {
                shouldShow = true;
            }
        }
        return shouldShow;
    }


    /**
     * Chooses connerRadius: an explicit roundConnerRadius of 0 or more wins; otherwise it is the
     * round_conner_radius dimension when rounding is requested, and getDefaultRoundConnerSize when
     * not. It then applies the radius to the poster, default image, text background, top marks,
     * transparent and extend backgrounds and the focus frame, starting from the unfocused
     * all-round poster shape.
     */
    public void setAllImageViewRound(boolean isRoundConner) {
        if (roundConnerRadius >= 0) {
            connerRadius = roundConnerRadius;
        } else {
            if (isRoundConner) {
                connerRadius = getResources().getDimensionPixelSize(R.dimen.round_conner_radius);
            } else {
                connerRadius = getDefaultRoundConnerSize();
            }
        }
        LogUtils.debug(TAG, "setAllImageViewRound isRoundConner = " + isRoundConner
                + " roundConnerRadius = " + roundConnerRadius + " connerRadius = " + connerRadius
                + " defaultRoundConner = " + getDefaultRoundConnerSize(), new Object[0]);

        setPosterImageAllConnerRound(true);

        transparentBackground.setRadius(connerRadius);
        cornerImageFirst.setCornerRadii(connerRadius, 0, 0, 0);
        cornerImageSecond.setCornerRadii(0, connerRadius, 0, 0);

        focusBackground.setRadius(connerRadius);
        if (extendDescriptionTextBackground != null) {
            extendDescriptionTextBackground.setCornerRadii(0f, 0f, connerRadius, connerRadius);
        }
    }

    /**
     * An empty description leaves the view's visibility and text unchanged.
     */
    public void setCellDes(String celldes) {
        if (!TextUtils.isEmpty(celldes)) {
            descriptionView.setVisibility(VISIBLE);
            descriptionView.setText(celldes);
        }
    }

    /**
     * Mirrors the title into the extend description and hides that title view when it is empty,
     * which makes updateExtendDescriptionHeight pick the smaller heights.
     */
    @Override
    public void setCellTitle(String title) {
        titleView.setText(title);
        if (extendDescriptionTitle != null) {
            extendDescriptionTitle.setText(title);
            if (TextUtils.isEmpty(title)) {
                extendDescriptionTitle.setVisibility(View.GONE);
            } else {
                extendDescriptionTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setFloor(Floor floor) {
        this.floor = floor;
    }

    /**
     * When set, shouldShowFlowVideo returns false whatever the data; it takes effect on the next
     * bind, measure or focus change.
     */
    public void setForceHideFlowVideo(boolean hideFlowVideo) {
        forceHideFlowVideo = hideFlowVideo;
    }

    @Override
    public void setPageVisibilityInterface(PageVisibilityInterface pageVisibilityInterface) {

    }

    @Override
    public void setPosterImageFinal(String posterUrl) {
        loadPosterImage(posterUrl, posterImage);
    }

    public void setProgramDataHolderInterface(ProgramProvider dataHolderInterface) {
        programDataHolder = dataHolderInterface;
    }

    /**
     * Stores the flag for later setCellType and setRoundConnerRadius calls and re-applies the
     * radii now.
     */
    @Override
    public void setRoundConner(boolean isRoundConner) {
        roundCornerEnabled = isRoundConner;
        setAllImageViewRound(isRoundConner);
    }

    /**
     * A negative radius returns to the computed radius; the current roundCornerEnabled flag is
     * reused.
     */
    @Override
    public void setRoundConnerRadius(float radius) {
        LogUtils.debug(TAG, "setAllImageViewRound setRoundConnerRadius = " + radius, new Object[0]);
        roundConnerRadius = radius;
        setAllImageViewRound(roundCornerEnabled);
    }

    /**
     * Asks the program provider for schedule data only when a provider is set, the item code is
     * non-empty and showUpdate is 1; the answer arrives through programCallback.onGoodReceived.
     * The item must be non-null for the second condition.
     */
    public final void tryGetUpdateEpisode(RecommendItem item) {
        if (item != null) {
            LogUtils.debug(TAG, "setUpdateEpisode tryGetUpdateEpisode code = "
                    + item.getItemCode() + " showUpdate = "
                    + item.getShowUpdate() + " programDataHolderInterface = " + programDataHolder, new Object[0]);
        }
        if (programDataHolder != null && !TextUtils.isEmpty(item.getItemCode()) && item.getShowUpdate() == 1) {
            ScheduleProgramRequest request = new ScheduleProgramRequest(item.getCategoryCode(), item.getItemCode());
            programDataHolder.requestScheduledProgram(request, programCallback);
        }
    }

    /**
     * Fills four mark slots by index from the item's mark images, then fills still-empty slots
     * from the program marks at the same index. Example: mark images (a, "") and program marks (x,
     * y, z) give a, y, z and none. Slots are attached and loaded in the order 1, 3, 2, 4. An empty
     * slot is skipped rather than cleared, relying on resetCellView having detached every corner.
     */
    public final void bindMarkImages(RecommendItem item) {
        if (cellHolder == null) {
            return;
        }
        String markImage1 = null;
        String markImage2 = null;
        String markImage3 = null;
        String markImage4 = null;
        List<String> markImages = item.getMarkImages();
        if (markImages != null) {
            if (markImages.size() > 0) {
                markImage1 = markImages.get(0);
            }
            if (markImages.size() > 1) {
                markImage2 = markImages.get(1);
            }
            if (markImages.size() > 2) {
                markImage3 = markImages.get(2);
            }
            if (markImages.size() > 3) {
                markImage4 = markImages.get(3);
            }
        }
        List<String> programMarks = item.getProgramMarks();
        if (programMarks != null) {
            if (TextUtils.isEmpty(markImage1)) {
                if (programMarks.size() > 0) {
                    markImage1 = programMarks.get(0);
                } else {
                    markImage1 = null;
                }
            }
            if (TextUtils.isEmpty(markImage2)) {
                if (programMarks.size() > 1) {
                    markImage2 = programMarks.get(1);
                } else {
                    markImage2 = null;
                }
            }
            if (TextUtils.isEmpty(markImage3)) {
                if (programMarks.size() > 2) {
                    markImage3 = programMarks.get(2);
                } else {
                    markImage3 = null;
                }
            }
            if (TextUtils.isEmpty(markImage4)) {
                if (programMarks.size() > 3) {
                    markImage4 = programMarks.get(3);
                } else {
                    markImage4 = null;
                }
            }
        }
        if (!TextUtils.isEmpty(markImage1)) {
            if (cellHolder.indexOfChild(cornerImageFirst) < 0) {
                cellHolder.addView(cornerImageFirst);
            }
            loadConnerImage(markImage1, cornerImageFirst);
        }
        if (!TextUtils.isEmpty(markImage3)) {
            if (cellHolder.indexOfChild(cornerImageThird) < 0) {
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
                cellHolder.addView(cornerImageThird, params);
            }
            loadConnerImage(markImage3, cornerImageThird);
        }
        if (!TextUtils.isEmpty(markImage2)) {
            if (cellHolder.indexOfChild(cornerImageSecond) < 0) {
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(ALIGN_PARENT_RIGHT, TRUE);
                cellHolder.addView(cornerImageSecond, params);
            }
            loadConnerImage(markImage2, cornerImageSecond);
        }
        if (!TextUtils.isEmpty(markImage4)) {
            if (cellHolder.indexOfChild(cornerImageFourth) < 0) {
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(ALIGN_PARENT_RIGHT, TRUE);
                params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
                cellHolder.addView(cornerImageFourth, params);
            }
            loadConnerImage(markImage4, cornerImageFourth);
        }
    }

    /**
     * Fallback binding without the extra-data binder: title and poster only.
     */
    @Override
    public void showEmptyCell(RecommendItem item, String poster) {
        setCellTitle(item.getTitle());
        loadPosterImage(poster, posterImage);
    }

    @Override
    public View getView() {
        return this;
    }

    public boolean isRoundConnerSupported() {
        return false;
    }

    /**
     * Base for the schedule consumer held in programCallback; it adds a setUniqueKey hook, whose
     * body is empty here, on top of ScheduleProgramCustomer.
     */
    public abstract class ProgramCallback implements ScheduleProgramCustomer {
        public void setUniqueKey(String pageId) {
        }
    }
}
