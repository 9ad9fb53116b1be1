/*
 * Shows a tip with a subchannel name, an item name and optional OK/switch hints, and hides it five
 * seconds after each show. A main-looper Handler queues a TipHideTask that holds the view only
 * weakly; dismiss, cancelAndHide and hideView each remove any queued task before hiding. An
 * optional TipCallback hears onShow when the tip becomes visible and onDismiss when it is
 * dismissed, but not when show hides it for lack of text. setContentName should come before show,
 * because show decides from the current text.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.MarqueeUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;

public class VideoContentTipView extends FrameLayout {
    public static final String TAG = VideoContentTipView.class.getSimpleName();
    public TextView subchannelName;

    public TextView itemName;


    public TextView okTipText;
    public ImageView okImage;
    public TextView switchTipText;
    public ImageView switchImage;
    public TipHideTask hideTask;
    public Handler handler;
    /**
     * Optional listener; while it is null, show and dismiss simply skip notification.
     */
    public TipCallback callback;


    public interface TipCallback {
        void onShow();

        void onDismiss();
    }

    public VideoContentTipView(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public VideoContentTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public VideoContentTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    public final void initViews(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.video_content_tip_view, this, true);

        itemName = (TextView) findViewById(R.id.video_item_name);
        subchannelName = (TextView) findViewById(R.id.video_subchannel_name);
        okTipText = (TextView) findViewById(R.id.video_content_ok_tip);
        okImage = (ImageView) findViewById(R.id.video_content_ok_img);
        switchTipText = (TextView) findViewById(R.id.video_content_switch_tip);
        switchImage = (ImageView) findViewById(R.id.video_content_switch_img);

        // Bound to the main looper, so the delayed hide runs on the UI thread whichever thread
        // built the view.
        handler = new Handler(Looper.getMainLooper());
        hideTask = new TipHideTask(this);

        MarqueeUtils.INSTANCE.marquee(itemName, true);
    }

    /**
     * A static class with a weak reference, so a queued hide does not hold the view; if the view
     * has been collected, run does nothing.
     */
    public static class TipHideTask implements Runnable {
        public WeakReference<VideoContentTipView> viewRef;

        public TipHideTask(VideoContentTipView view) {
            this.viewRef = new WeakReference<VideoContentTipView>(view);
        }

        @Override
        public void run() {
            VideoContentTipView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.dismiss();
        }
    }

    /**
     * Notifies before hiding; hideView also removes any queued hide task, so a pending timeout
     * cannot fire onDismiss again afterwards.
     */
    public void dismiss() {
        if (callback != null) {
            callback.onDismiss();
        }
        hideView();
    }

    public void hideView() {
        handler.removeCallbacks(hideTask);
        setVisibility(View.GONE);
    }

    public void setContentName(String subChannelName, String itemName, boolean isLive, boolean showOkTip) {
        LogUtils.debug(TAG, "[setContentName] " + subChannelName + "| " + itemName + "| " + isLive + "| " + showOkTip,
                new Object[]{});
        this.subchannelName.setText(subChannelName);
        this.itemName.setText(itemName);

        // All four hint views switch together, so the OK and switch hints always share one
        // visibility.
        if (showOkTip) {
            okTipText.setVisibility(VISIBLE);
            okImage.setVisibility(VISIBLE);
            switchImage.setVisibility(VISIBLE);
            switchTipText.setVisibility(VISIBLE);
        } else {
            okTipText.setVisibility(GONE);
            okImage.setVisibility(GONE);
            switchImage.setVisibility(GONE);
            switchTipText.setVisibility(GONE);
        }
    }

    public void show() {
        // When both texts are empty there is nothing to show, so the tip is hidden without calling
        // the callback.
        if (TextUtils.isEmpty(subchannelName.getText()) && TextUtils.isEmpty(itemName.getText())) {
            hideView();
        } else {
            if (callback != null) {
                callback.onShow();
            }

            // Removing the old task first restarts the five-second timer on each show, so an
            // earlier post cannot cut the new display short.
            handler.removeCallbacks(hideTask);
            setVisibility(View.VISIBLE);
            handler.postDelayed(hideTask, 5 * 1000);

        }
    }


    /**
     * visible is unboxed, so it must not be null. okTipText's visibility serves as the state of
     * all four hint views, and they are updated only when it differs from the request.
     */
    public void setOkTipVisible(Boolean visible) {
        if (visible) {
            if (okTipText.getVisibility() != VISIBLE) {
                okTipText.setVisibility(VISIBLE);
                okImage.setVisibility(VISIBLE);
                switchImage.setVisibility(VISIBLE);
                switchTipText.setVisibility(VISIBLE);
            }

        } else {
            if (okTipText.getVisibility() == VISIBLE) {
                okTipText.setVisibility(GONE);
                okImage.setVisibility(GONE);
                switchImage.setVisibility(GONE);
                switchTipText.setVisibility(GONE);
            }
        }

    }

    public void setCallback(TipCallback callback) {
        this.callback = callback;
    }

    /**
     * Same outcome as dismiss: the queued hide is cancelled, the callback is notified and the view
     * is hidden.
     */
    public void cancelAndHide() {

        handler.removeCallbacks(hideTask);
        if (callback != null) {
            callback.onDismiss();
        }
        hideView();
    }
}
