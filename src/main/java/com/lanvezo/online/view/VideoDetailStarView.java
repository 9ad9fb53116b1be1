/*
 * Shows one cast member in a video detail list: a round head image above a name that scrolls as a
 * marquee while the view has focus. setData or setStar binds a Star, resets the image to the
 * default head drawable, and calls loadHeader at once and again after 100 ms. loadHeader either
 * paints a colored circle with the name's last character when the star has no picture, or starts a
 * Glide load whose CircleCropTransform cuts a circle of the view's radius. The url kept in
 * currentUrl lets the target callbacks drop results of a request that is no longer current, and
 * gray mode, when enabled, turns both kinds of head gray.
 */
package com.lanvezo.online.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.Star;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvLinearLayout;

import java.security.MessageDigest;

import app.helper.FocusScaleUtils;

import app.countdown2.GlideUtils;
import app.countdown2.GrayscaleTransforms;

import app.ui.detail.ItemView;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomViewTarget;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class VideoDetailStarView extends BestvLinearLayout implements
        View.OnFocusChangeListener, ItemView {
    private static final String TAG = "VideoDetailStarView_JDOE";
    // 当没有图片的时候，需要为演员设置背景色，根据名字的最后一个字取其中的一个
    public static final int[] BG_COLORS =
            new int[] {android.R.color.holo_green_light,
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light};
    public final ImageView headerImage;
    public final TextView nameView;
    /**
     * Half the inner width of the head image, computed once in the constructor; every generated or
     * cropped head is a square bitmap of side 2 * radius.
     */
    public final int radius;
    public Star star;
    /**
     * Glide target of the latest network load; setStar clears its request and resets it to null
     * before binding a new star.
     */
    public CustomViewTarget<ImageView, Drawable> headerRequest = null;
    /**
     * Url of the most recent Glide load, or empty right after setStar; the target callbacks only
     * touch the image while it still equals their own url.
     */
    public String currentUrl = "";

    public VideoDetailStarView(Context context) {
        this(context, null);
    }

    public VideoDetailStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Attaches the layout's children to this view, so the findViewById calls below can resolve
        // the head image and name.
        LayoutInflater.from(context).inflate(R.layout.video_detail_star, this, true);

        headerImage = (ImageView) findViewById(R.id.img_header);
        nameView = (TextView) findViewById(R.id.tv_name);

        setGravity(Gravity.CENTER);
        setClipChildren(false);
        setClipToPadding(false);
        setFocusable(true);
        setOnFocusChangeListener(this);
        setLayoutParams(getDefaultLayoutParams());

        // Reads the width from the inflated layout params, so it depends on img_header having a
        // fixed pixel width. Example: a head image 200 px wide with 10 px padding on each side
        // gives radius (200 - 10 - 10) / 2 = 90, so heads are 180 x 180 bitmaps.
        radius = (headerImage.getLayoutParams().width
                - headerImage.getPaddingLeft() - headerImage.getPaddingRight())/2;
        LogUtils.debug(TAG, "==> WaterfallStarView: mRadius = " + radius, new Object[0]);
    }

    @Override
    public View get() {
        return this;
    }

    /**
     * Cancels the Glide load bound to the head image only on API 17 and above, since
     * Activity.isDestroyed needs that level, and only when the hosting Activity is found and not
     * destroyed; then detaches all child views, so the item shows nothing afterwards.
     */
    @Override
    public void release() {
        LogUtils.debug(TAG, "clearAllViews clear", new Object[0]);
        if (headerImage != null) {
            Activity activity =  findActivity(headerImage);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity != null && !activity.isDestroyed()) {
                    GlideUtils.with(activity).clear(headerImage);
                }
            }
        }
        removeAllViews();
    }

    /**
     * Fixed item size from the px255 and px338 dimensions, with the shared item margin on the
     * right and bottom only.
     */
    public ViewGroup.MarginLayoutParams getDefaultLayoutParams() {
        Resources resources = getContext().getResources();
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(0, 0);
        lp.width = resources.getDimensionPixelOffset(R.dimen.px255);
        lp.height = resources.getDimensionPixelOffset(R.dimen.px338);
        lp.rightMargin = VideoDetailSpacing.itemMargin;
        lp.bottomMargin = VideoDetailSpacing.itemMargin;
        return lp;
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public void setData(Object data) {
        setStar((Star) data);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        FocusScaleUtils.applyFocus(v, hasFocus);
        MarqueeUtils.INSTANCE.marquee(nameView, hasFocus);
        v.requestLayout();
    }

    /**
     * Accepts null to show an empty item: cancels any previous Glide request, empties currentUrl
     * so callbacks of older requests are ignored, and shows the default head and an empty name
     * before any new load starts.
     */
    public void setStar(final Star star) {
        LogUtils.debug(TAG, "setStar", new Object[0]);
        this.star = star;
        if (headerRequest != null) {
            headerRequest.getRequest().clear();
            headerRequest = null;
        }
        currentUrl = "";
        headerImage.setImageDrawable(getResources().getDrawable(R.drawable.default_star_header));
        nameView.setText("");
        if (star != null) {
            nameView.setText(star.getName());
            LogUtils.debug(TAG, "setStar star=" + star.toString()
                    +",mImgHeader=" + headerImage, new Object[0]);
            // The head is loaded now and again 100 ms later if this star is still set. Both loads
            // use the same url, so both pass the callback check.
            headerImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Identity check: if another star was bound within the 100 ms, this delayed
                    // load is skipped.
                    if (VideoDetailStarView.this.star == star) {
                        loadHeader(star);
                    }
                }
            }, 100);
            loadHeader(star);
            // Only a non-null star is stored as the tag; binding null leaves the previous tag in
            // place.
            setTag(star);
        }
    }

    /**
     * 根据演员名称，来设置背景颜色
     */
    private Bitmap getColorBitmap() {
        return getColorBitmap(star);
    }

    private Bitmap getColorBitmap(Star star) {
        int colorValue;
        if (TextUtils.isEmpty(star.getName())) {
            //默认的背景色
            colorValue = BG_COLORS[0];
        } else {
            // The hash of a one-character string is its char value, so it is never negative and
            // the index stays in 0..3; for a name ending in 'A', 65 % 4 = 1 picks
            // holo_blue_bright.
            int hash = star.getName().substring(star.getName().length() - 1).hashCode();
            int bgIndex = hash % BG_COLORS.length;
            LogUtils.debug(TAG, "==> loadHeader: star name = " + star.getName()
                    + ",last char hashCode = " + hash
                    + ",bgIndex = " + bgIndex, new Object[0]);
            colorValue = BG_COLORS[bgIndex];
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(colorValue));
        // Square of side 2 * radius; the filled circle touches all four edges and the corners stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        canvas.drawCircle(radius, radius, radius, paint);

        // An empty name gets only the default green circle, with no letter drawn on it.
        if (TextUtils.isEmpty(star.getName())) {
          return output;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        //TODO: 需要确认一下字体大小
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.px60));
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        String last = star.getName().substring(star.getName().length() - 1);
        //vertical center
        float baseY = radius - (paint.ascent() + paint.descent()) / 2;
        canvas.drawText(last, radius, baseY, paint);
        return output;
    }

    public static Bitmap applyHeaderFilter(Bitmap bitmap) {
        return applyColorFilter(bitmap);
    }

    /**
     * When gray mode is on, returns a new ARGB_8888 copy drawn through the shared grayscale
     * filter; otherwise returns the same bitmap unchanged.
     */
    public static Bitmap applyColorFilter(Bitmap bitmap) {
        if (ImageUtils.isGrayModeEnabled()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColorFilter(GrayscaleTransforms.getSharedGrayscaleFilter());
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawBitmap(bitmap , 0, 0, paint);
            return output;
        } else {
            return bitmap;
        }
    }

    /**
     * A null star does nothing. The no-picture branch sets the image synchronously and leaves
     * currentUrl and headerRequest as they are.
     */
    public final void loadHeader(Star star) {
        LogUtils.debug(TAG, "loadHeader", new Object[0]);
        if (star == null) {
            return;
        }
        LogUtils.debug(TAG, "loadHeader star=" + star.toString() , new Object[0]);
        if (TextUtils.isEmpty(star.getOriginPic())) { //无图片时
            Bitmap bitmap = getColorBitmap(star);
            bitmap = applyColorFilter(bitmap);
            headerImage.setImageBitmap(bitmap);
        } else {
            // The circle transform runs after centerCrop, and the placeholder shows while the
            // request, limited to a 10 s timeout, is pending.
            RequestOptions requestOption = new RequestOptions()
                    .centerCrop()
                    .timeout(10000)
                    .transform(new CircleCropTransform(radius))
                    .placeholder(R.drawable.default_star_header);
            final String url = ImageUtils.toFullUrl(star.getOriginPic());
            LogUtils.debug(TAG, "reqUrl=" + url + ",star=" + star.toString(), new Object[0]);
            //记下最近一次请求的url，回调中据此忽略过期请求的结果
            currentUrl = url;
            headerRequest = com.bumptech.glide.Glide.with(getContext()).load(url)
                    .apply(requestOption)
                    .into(new CustomViewTarget<ImageView, Drawable>(headerImage) {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // A failure of the current url falls back to the default head;
                            // failures of superseded urls are ignored.
                            if (!TextUtils.isEmpty(currentUrl) && currentUrl.equals(url)){
                                headerImage.setImageDrawable(getResources().getDrawable(R.drawable.default_star_header));
                            }
                        }

                        @Override
                        public void onResourceCleared(Drawable placeholder) {
                            // When Glide clears the resource, shows the placeholder it passes, or
                            // the default head if it passes none.
                            if (!TextUtils.isEmpty(currentUrl) && currentUrl.equals(url)){
                                if (placeholder != null) {
                                    headerImage.setImageDrawable(placeholder);
                                } else {
                                    headerImage.setImageDrawable(getResources().getDrawable(R.drawable.default_star_header));
                                }
                            }
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (!TextUtils.isEmpty(currentUrl) && currentUrl.equals(url)){
                                headerImage.setImageDrawable(resource);
                            }
                        }
                    });
        }
    }

    public static String getCurrentUrl(VideoDetailStarView starView) {
        return starView.currentUrl;
    }

    public static ImageView getHeaderImage(VideoDetailStarView starView) {
        return starView.headerImage;
    }

    /**
     * Glide transformation that cuts a circle of the given radius from the horizontal middle and
     * top of the source bitmap.
     */
    public static class CircleCropTransform extends BitmapTransformation {
        public final int radius;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public CircleCropTransform(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(BitmapPool pool, Bitmap toTransform,
                                   int outWidth, int outHeight) {
            paint.reset();
            paint.setAntiAlias(true);
            Bitmap squaredBitmap = pool.get(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(squaredBitmap);
            // Source window is 2 * radius wide, centered horizontally, from the top row down to 2
            // * radius. Example: a 300 px wide bitmap with radius 90 uses columns 60..240 and rows
            // 0..180, drawn into the 180 x 180 square.
            Rect src = new Rect(toTransform.getWidth() / 2 - radius, 0, toTransform.getWidth() / 2 + radius, 2 * radius);
            Rect dst = new Rect(0, 0, radius * 2, radius * 2);
            canvas.drawBitmap(toTransform, src, dst, paint);

            Bitmap output = pool.get(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(output);
            // The square bitmap becomes a clamped shader, so drawing one circle of the full radius
            // fills the circle and leaves the corners transparent.
            paint.setShader(new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawCircle(radius, radius, radius, paint);
            // Gray mode applies here too; when enabled the result is a fresh bitmap created
            // outside the pool.
            return VideoDetailStarView.applyHeaderFilter(output);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity is found; returns
     * null for a null view or when the chain ends at a context that is not a wrapper.
     */
    public final Activity findActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }

        return null;
    }
}
