/*
 * A focusable poster tile for a video detail row, whose size and expected data type depend on the
 * PosterRowType fixed at construction. setData turns the row-specific object into a flat
 * PosterInfo2 through buildPosterInfo. From that it fills the title, voice tag, poster, eight
 * corner mark images and score, and stores the object as the tag that getData returns. The poster
 * loads asynchronously, and currentPosterUrl, shared with the load callback, drops results for a
 * poster that has since been replaced. The focus listener is attached only after the first layout;
 * on focus the tile scales, runs a marquee on the title and shows a valid score.
 */
package com.lanvezo.online.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.online.view.RowViewFactory.PosterRowType;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.FullProgram;
import com.lanvezo.ott.data.entity.onlinevideo.LiteAlbum;
import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;
import com.lanvezo.ott.data.entity.onlinevideo.MediaAssetMark;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.SpotLight;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvFrameLayout;

import java.util.List;

import app.helper.FocusScaleUtils;
import app.ui.detail.ItemView;
import com.bumptech.glide.request.target.ImageViewTarget;
import app.countdown2.GlideUtils;
import app.countdown2.ScoreUtil;
import voice.VoiceRegBag;

public class VideoDetailPosterView extends BestvFrameLayout implements View.OnFocusChangeListener, ItemView {

    public final ImageView posterImage;
    public final ImageView upLeftMarkImage;
    public final ImageView upRightMarkImage;
    public final ImageView bottomLeftMarkImage;
    public final ImageView bottomRightMarkImage;

    public final ImageView mediaUpLeftImage;
    public final ImageView mediaUpRightImage;
    public final ImageView mediaBottomLeftImage;
    public final ImageView mediaBottomRightImage;

    public final TextView scoreText;
    public final TextView nameText;
    public final ImageView nameBackgroundImage;
    public final PosterRowType rowType;

    /**
     * Updated by setData before each poster load and read by the load callback to tell whether its
     * URL is still the current one.
     */
    public String currentPosterUrl = "";

    /**
     * Cleared on the first layout change, so the focus listener is attached once, after the view
     * has been laid out. Focus changes before that get no scaling or score handling from this
     * class.
     */
    public Boolean firstLayout = true;

    public VideoDetailPosterView(Context context, PosterRowType type) {

        super(context);
        // Has to be assigned before getDefaultLayoutParams runs below, since that method switches
        // on it.
        rowType = type;

        LayoutInflater.from(context).inflate(R.layout.video_detail_content_item, this, true);
        posterImage = (ImageView) findViewById(R.id.img_poster);
        upLeftMarkImage = (ImageView) findViewById(R.id.img_up_left);
        upRightMarkImage = (ImageView) findViewById(R.id.img_up_right);
        bottomLeftMarkImage = (ImageView) findViewById(R.id.img_bottom_left);
        bottomRightMarkImage = (ImageView) findViewById(R.id.img_bottom_right);
        mediaUpLeftImage = (ImageView) findViewById(R.id.media_img_up_left);
        mediaUpRightImage = (ImageView) findViewById(R.id.media_img_up_right);
        mediaBottomLeftImage = (ImageView) findViewById(R.id.media_img_bottom_left);
        mediaBottomRightImage = (ImageView) findViewById(R.id.media_img_bottom_right);
        scoreText = (TextView) findViewById(R.id.tv_score);
        nameText = (TextView) findViewById(R.id.tv_name);
        nameBackgroundImage = (ImageView) findViewById(R.id.img_text_background);

        setFocusable(true);
        int strokeWidth = getResources()
                .getDimensionPixelSize(R.dimen.cell_view_selector_stroke_width);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_item_white_border));
        // Padding equal to the stroke width keeps the children inside the border drawn by the
        // background.
        setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);

        LogUtils.debug("VideoDetailPosterView_WANCG1",
                "VideoDetailPosterView strokeWidth padding=" + getPaddingLeft()
                        + ", setting padding=" + strokeWidth);

        setLayoutParams(getDefaultLayoutParams());
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (firstLayout) {
                    firstLayout = false;
                    setOnFocusChangeListener(VideoDetailPosterView.this);
                }
            }
        });
    }

    @Override
    public void release() {
        LogUtils.debug("VideoDetailPosterView_WANCG1",
                "clearAllViews");
        if (posterImage != null) {
            // Assumes the context is an Activity; the cast throws for any other context.
            // isDestroyed exists only from API 17, hence the version check, and Glide is cleared
            // only while the activity is still alive.
            Activity activity = (Activity)getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity != null && !activity.isDestroyed()) {
                GlideUtils.with(activity).clear(posterImage);
            }
        }
        // Children are removed from the layout, but the final image and text fields still hold
        // references to them.
        removeAllViews();
    }

    @Override
    public Object getData() {
        return getTag();
    }

    public ViewGroup.MarginLayoutParams getDefaultLayoutParams() {

        LogUtils.debug("VideoDetailPosterView_WANCG1",
                "getDefaultLayoutParams mRowType=" + rowType);

        Resources res = getContext().getResources();
        // Width and height start at 0. Only SPOTLIGHT and FULLPROGRAM set a width, so every other
        // row type keeps width 0 here.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(0, 0);
        params.bottomMargin = params.rightMargin = VideoDetailSpacing.itemMargin;

        switch (rowType) {
            case POSITION_1X1:
            case POSITION_1X2:
                params.topMargin = res.getDimensionPixelOffset(R.dimen.px40);
                params.height = res.getDimensionPixelOffset(R.dimen.px338);
                break;
            case SPOTLIGHT:
                params.width = res.getDimensionPixelOffset(R.dimen.px397);
                params.height = res.getDimensionPixelOffset(R.dimen.px223);
                break;
            case ALBUM:
                params.height = res.getDimensionPixelOffset(R.dimen.px338);
                break;
            // FULLPROGRAM sets its width and then falls through to default, which writes the same
            // px338 height again.
            case FULLPROGRAM:
                params.height = res.getDimensionPixelOffset(R.dimen.px338);
                params.width = res.getDimensionPixelOffset(R.dimen.px255);
                // fall through
            default:
                params.height = res.getDimensionPixelOffset(R.dimen.px338);
                break;
        }

        LogUtils.debug("VideoDetailPosterView_WANCG1",
                "getDefaultLayoutParams width=" + params.width + ", height=" + params.height);

        return params;
    }

    @Override
    public void setData(Object data) {

        // A null item returns early, leaving whatever the tile last showed.
        if (data == null) {
            return;
        }

        PosterInfo2 info = buildPosterInfo(data);

        // Set before the load starts so the callback below compares against the newest URL.
        currentPosterUrl = info.poster;

        // Set texts
        if (!TextUtils.isEmpty(info.title)) {
            nameText.setText(info.title);
            nameText.setVisibility(View.VISIBLE);
            nameBackgroundImage.setVisibility(View.VISIBLE);
        } else {
            nameText.setVisibility(View.GONE);
            nameBackgroundImage.setVisibility(View.GONE);
        }

        // namePair is set only for ALBUM rows with a non-empty name; for every other row it is
        // null.
        setVoiceRegBag(info.namePair);

        // Set images.
        if (TextUtils.isEmpty(info.poster)) {
            posterImage.setImageResource(R.drawable.default_picture_small);
        } else {
            final String url = info.poster;
            ImageUtils.loadImageWithDrawableOptions(url, getContext(), new ImageViewTarget<Drawable>(posterImage) {
                @Override
                public void setResource(Drawable drawable) {
                    // Ignore results for a poster that has since been replaced
                    if (!TextUtils.isEmpty(url)) {
                        // Example: setData with poster A, then with B before A finishes loading.
                        // A's callback then sees currentPosterUrl equal to B and discards its
                        // drawable, so B is never overwritten by A.
                        if (url.equals(currentPosterUrl)) {
                            if (drawable != null && posterImage != null) {
                                posterImage.setImageDrawable(drawable);
                            }
                        }
                    }
                }
            }, null, R.drawable.default_picture_small, null);
        }

        // All eight corners go through loadMarkImage, which hides a view whose URL is null or
        // empty. For FULLPROGRAM, SPOTLIGHT and ALBUM rows the four position mark URLs stay null
        // and so are hidden.
        loadMarkImage(info.upLeftMarkUrl, upLeftMarkImage, true);
        loadMarkImage(info.upRightMarkUrl, upRightMarkImage, true);
        loadMarkImage(info.bottomLeftMarkUrl, bottomLeftMarkImage, true);
        loadMarkImage(info.bottomRightMarkUrl, bottomRightMarkImage, true);
        loadMarkImage(info.mediaUpLeftUrl, mediaUpLeftImage, true);
        LogUtils.debug("VideoDetailPosterView_WANCG1",
                "upLeftMediaMarkUrl=" + info.mediaUpLeftUrl + ", mMediaImgUpLeft=" + mediaUpLeftImage);
        loadMarkImage(info.mediaUpRightUrl, mediaUpRightImage, true);
        LogUtils.debug("VideoDetailPosterView_WANCG1",
                "upRightMediaMarkUrl=" + info.mediaUpRightUrl + ", mMediaImgUpRight=" + mediaUpRightImage);
        loadMarkImage(info.mediaBottomLeftUrl, mediaBottomLeftImage, true);
        LogUtils.debug("VideoDetailPosterView_WANCG1",
                "bottomLeftMediaMarkUrl=" + info.mediaBottomLeftUrl + ", mMediaImgBottomLeft=" + mediaBottomLeftImage);
        loadMarkImage(info.mediaBottomRightUrl, mediaBottomRightImage, true);
        LogUtils.debug("VideoDetailPosterView_WANCG1",
                "bottomRightMediaMarkUrl=" + info.mediaBottomRightUrl + ", mMediaImgBottomRight=" + mediaBottomRightImage);
        // An invalid score is cleared and hidden here. For a valid one only the text is set, and
        // onFocusChange decides its visibility.
        if (ScoreUtil.isValidScoreText(info.rating)) {
            scoreText.setText(info.rating);
        } else {
            scoreText.setText("");
            scoreText.setVisibility(View.GONE);
        }

        // getData returns this object through the tag, so it is stored only after all views have
        // been filled.
        setTag(data);
    }

    public final void loadMarkImage(String url, ImageView markImage, boolean resizeLayout) {
        if (markImage == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            markImage.setVisibility(View.GONE);
        } else {
            // Made visible before resetLayoutSize, which acts only on visible views.
            markImage.setVisibility(View.VISIBLE);

            if (resizeLayout) {
                resetLayoutSize(markImage);
            }

            ImageUtils.loadImageView(url, markImage);
        }
    }

    /**
     * Changes the existing params object in place to WRAP_CONTENT in both directions. Views that
     * are not visible or have no params are left alone.
     */
    public final void resetLayoutSize(ImageView mImage) {
        if (mImage != null && mImage.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams layoutParams = mImage.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
    }

    public void resetFocusScale() {
        LogUtils.debug("VideoDetailPosterView_WANCG1",
                "resetScaleFocused this.getScaleX()=" + VideoDetailPosterView.this.getScaleX());

        // Only a tile that is still scaled is reset, so unscaled tiles skip the call.
        if (VideoDetailPosterView.this.getScaleX() != 1.0f) {
            FocusScaleUtils.setFocusScale(VideoDetailPosterView.this, false);
        }
    }

    public final PosterInfo2 buildPosterInfo(Object data) {
        PosterInfo2 info = new PosterInfo2();
        info.source = data;
        // The data has to match the row type, since each case casts it. For example, a
        // LitePosition passed to a PROGRAM row throws ClassCastException.
        switch (rowType) {
            case POSITION_1X1:
            case POSITION_1X2:
                LitePosition position = (LitePosition) data;
                info.poster = position.getPoster();
                // markPos 0 to 3 picks up-left, up-right, bottom-left or bottom-right; the mark
                // picture goes to that one slot and the other three get "". Example: markPos 2
                // fills only bottomLeftMarkUrl. Any other value leaves all four empty.
                info.upLeftMarkUrl = (position.getMarkPos() == 0) ? position.getMarkPic() : "";
                info.upRightMarkUrl = (position.getMarkPos() == 1) ? position.getMarkPic() : "";
                info.bottomLeftMarkUrl = (position.getMarkPos() == 2) ? position.getMarkPic() : "";
                info.bottomRightMarkUrl = (position.getMarkPos() == 3) ? position.getMarkPic() : "";
                info.rating = "";
                info.title = "";
                break;
            case FULLPROGRAM:
                FullProgram fullProgram = (FullProgram) data;
                info.poster = fullProgram.getPoster();
                info.title = fullProgram.getTitle();
                break;
            case PROGRAM:
                Program program = (Program) data;
                info.poster = program.getPoster();
                info.upLeftMarkUrl = (program.getMarkPos() == 0) ? program.getMarkUrl() : "";
                info.upRightMarkUrl = (program.getMarkPos() == 1) ? program.getMarkUrl() : "";
                info.bottomLeftMarkUrl =(program.getMarkPos() == 2) ? program.getMarkUrl() : "";
                info.bottomRightMarkUrl =(program.getMarkPos() == 3) ? program.getMarkUrl() : "";
                info.rating = program.getRating();
                info.title = program.getName();
                // Media marks fill a second, separate set of corner views. Null entries are
                // skipped, positions outside 0 to 3 are ignored, and a later entry for the same
                // position overwrites an earlier one.
                List<MediaAssetMark> mediaAssetsMarks = program.getMediaAssetsMarks();
                if (mediaAssetsMarks != null) {
                    for (int i = 0; i < mediaAssetsMarks.size(); i++) {
                        MediaAssetMark mediaAssetMark = mediaAssetsMarks.get(i);
                        if (mediaAssetMark == null) {
                            continue;
                        }
                        switch (mediaAssetMark.getMarkPos()) {
                            case 0:
                                info.mediaUpLeftUrl = mediaAssetMark.getMarkUrl();
                                break;
                            case 1:
                                info.mediaUpRightUrl = mediaAssetMark.getMarkUrl();
                                break;
                            case 2:
                                info.mediaBottomLeftUrl = mediaAssetMark.getMarkUrl();
                                break;
                            case 3:
                                info.mediaBottomRightUrl = mediaAssetMark.getMarkUrl();
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case ALBUM:
                LiteAlbum liteAlbum = (LiteAlbum) data;
                info.poster = liteAlbum.getPoster();
                if (!TextUtils.isEmpty(liteAlbum.getName())) {
                    // Album rows get no title text; the name is used for both parts of the voice
                    // tag.
                    info.namePair = new VoiceRegBag(liteAlbum.getName(), liteAlbum.getName());
                }
                break;
            case SPOTLIGHT:
                SpotLight spotLight = (SpotLight) data;
                info.poster = spotLight.getPoster();
                info.title = spotLight.getTitle();
                break;
            // Row types not listed leave poster null, so setData shows the default picture.
            default:
                break;
        }

        return info;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The score is shown only while focused and only if its current text is valid; losing
        // focus always hides it.
        if (hasFocus) {
            if (scoreText != null) {
                if (ScoreUtil.isValidScoreText(scoreText.getText().toString())) {
                    scoreText.setVisibility(View.VISIBLE);
                } else {
                    scoreText.setVisibility(View.GONE);
                }
            }
        } else {
            if (scoreText != null) {
                scoreText.setVisibility(View.GONE);
            }
        }
        FocusScaleUtils.setFocusScale(this, hasFocus);

        MarqueeUtils.INSTANCE.marquee(nameText, hasFocus);
        v.requestLayout();
    }

    @Override
    public View get() {
        return this;
    }

    /**
     * Flat holder of what setData needs from any row type. The poster and the four position mark
     * fields default to null and the rest to "", and TextUtils.isEmpty treats both as empty.
     */
    public static class PosterInfo2 {
        public Object source;
        public String poster;
        public String upLeftMarkUrl;
        public String upRightMarkUrl;
        public String bottomLeftMarkUrl;
        public String bottomRightMarkUrl;
        public String mediaUpLeftUrl = "";
        public String mediaUpRightUrl = "";
        public String mediaBottomLeftUrl = "";
        public String mediaBottomRightUrl = "";
        public String rating = "";
        public String title = "";
        public VoiceRegBag namePair;
    }
}
