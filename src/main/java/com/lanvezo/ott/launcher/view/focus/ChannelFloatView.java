/*
 * Floating card for a channel. It inflates its layout, binds child views through ButterKnife, and
 * fills them from a ChannelFloatBean: channel name, current program name, type label and poster.
 * bindData skips data equal to what is already shown, unless clearContent has run since.
 * refreshContent loads the poster asynchronously and drops results whose URI is no longer the
 * bean's poster. The wave view follows the card's visibility and can also be toggled through
 * showWave and hideWave.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.launcher.bean.ChannelFloatBean;
import com.lanvezo.ott.launcher.bean.FloatBean;
import com.lanvezo.ott.launcher.view.SwitchImageView;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.view.WaveView;

import app.error.TextViewUtils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.countdown2.PosterImageCache;

public class ChannelFloatView extends RelativeLayout {
    @BindView(R.id.simg_poster)   public SwitchImageView mSwitchImageView;
    @BindView(R.id.frame_container)   public FrameLayout mFrameContainer;
    @BindView(R.id.tv_channel)   public TextView mTvChannel;
    @BindView(R.id.tv_program)   public TextView mTvProgram;
    @BindView(R.id.tv_label)   public TextView mTvLabel;
    @BindView(R.id.channel_float_waveview)
    public WaveView mWaveView;

    public ChannelFloatBean channelBean;

    public boolean cleared = false;

    /**
     * Static forwarder used from the image-load callbacks below.
     */
    public static boolean checkPosterStale(ChannelFloatView view, String posterUri) {
        return view.isPosterStale(posterUri);
    }

    /**
     * Stale means there is no bean, or the bean's poster URI differs, ignoring case, from the URI
     * the request was made for. Because bindData can replace channelBean while a load is running,
     * a late result for an older URI is ignored.
     */
    public final boolean isPosterStale(String posterUri) {
        return null == channelBean
                || !channelBean.getPosterUri().equalsIgnoreCase(posterUri);
    }

    public void bindData(FloatBean data) {
        if (data == null) {
            return;
        }

        // Repeats are detected by comparing toString output, ignoring case. Setting cleared in
        // clearContent forces a refresh even for identical data.
        if (!cleared && channelBean != null
                && data.toString().equalsIgnoreCase(channelBean.toString())) {
            return;
        }

        cleared = false;
        LogUtils.debug("ChannelFocusView", "bindData. data = " + data.toString(), new Object[0]);
        // The cast requires data to be a ChannelFloatBean; any other FloatBean throws
        // ClassCastException here.
        channelBean = (ChannelFloatBean) data;
        refreshContent();
        
    }

    public void hideWave() {
        if (mWaveView != null) {
            mWaveView.setVisibility(View.INVISIBLE);
        }
    }



    public void initViews(Context context) {
        // Inflating with this as the root attaches the layout's children to this view. bind then
        // fills the @BindView fields through ChannelFloatView_ViewBinding. Until this runs, those
        // fields are null.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.channel_float_view, this));


    }

    public void refreshContent() {
        mTvChannel.setText(channelBean.getChannelName());
        mTvProgram.setText(channelBean.getCurProgramName());
        TextViewUtils.setWrappedText(mTvLabel, channelBean.getType(), ";", " / ");
        // 海报
        final String posterUri = channelBean.getPosterUri();

        // default_picture_small is passed as the load's placeholder resource. Both callbacks
        // capture posterUri, so a stale check compares against the URI of this request, not the
        // current one.
        ImageUtils.loadBitmap(getContext(), posterUri, new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (checkPosterStale(ChannelFloatView.this, posterUri)) {
                    return;
                }
                getResources().getDrawable(R.drawable.default_picture_small);
                // On failure, the image shows the error drawable, and the cache is given the
                // default picture resource to produce the container background.
                mSwitchImageView.setImageDrawable(errorDrawable);
                PosterImageCache.getInstance().setPosterImageFromResource(getResources(), R.drawable.default_picture_small, posterUri,
                        new PosterImageCache.PosterCallback() {
                            @Override
                            public void onPosterReady(Drawable d, int id) {
                                // setBackground exists only from API 16 (Jelly Bean), so older
                                // releases use setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    mFrameContainer.setBackgroundDrawable(d);
                                } else {
                                    mFrameContainer.setBackground(d);
                                }
                            }
                        });
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (checkPosterStale(ChannelFloatView.this, posterUri)) {
                    return;
                }
                // On success, the bitmap is wrapped for the image view and also passed to the
                // cache, which returns the drawable used as the container background.
                mSwitchImageView.setImageDrawable(new BitmapDrawable(resource));
                PosterImageCache.getInstance().setPosterImage(resource, posterUri,
                        new PosterImageCache.PosterCallback() {
                            @Override
                            public void onPosterReady(Drawable d, int id) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    mFrameContainer.setBackgroundDrawable(d);
                                } else {
                                    mFrameContainer.setBackground(d);
                                }
                            }
                        });
            }
        }, R.drawable.default_picture_small);
    }

    public void clearContent() {
        // Only the text fields and the image are reset; channelBean is kept.
        cleared = true;
        
        mTvChannel.setText("");
        mTvProgram.setText("");
        mTvLabel.setText("");

        mSwitchImageView.setImageResource(R.drawable.default_picture_small);
    }



    public void showWave() {
        if (mWaveView != null) {
            mWaveView.setVisibility(View.VISIBLE);
        }
    }

    public void setShowFocusline(boolean showFocusline) {
        mSwitchImageView.setShowFocus(showFocusline);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // mWaveView is null until initViews binds it, so earlier calls only change this view.
        if (mWaveView != null) {
            mWaveView.setVisibility(visibility);
        }
    }

    public ChannelFloatView(Context context) {
        this(context, null);
    }

    public ChannelFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both end here, so every instance inflates its layout
     * at construction.
     */
    public ChannelFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
