/*
 * An abstract order panel with two alternative content areas: a full one with cover, title,
 * credits and order and list buttons, and an empty one with only its own order and list buttons.
 * D-pad keys move focus between the order and list buttons, and the public programEmpty flag
 * decides whether the full or the empty pair is used. Enter and center call the abstract
 * onOrderClick and onListClick, which subclasses implement. Focus on the full-area buttons drives
 * one shared focus animation view. Nothing in this class sets programEmpty apart from its false
 * default, so callers must set it before key handling or hideInfoView can reach the empty area.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.DoubleScaleMoveDrawView;

public abstract class VideoOrderCoverView<T> extends FrameLayout implements View.OnFocusChangeListener {
    public final String logTag = VideoOrderCoverView.class.getSimpleName() + "_WANCG";

    public TextView emptyOrderBtn;
    public TextView emptyListBtn;
    public LinearLayout emptyInfoView;
    public FrameLayout infoView;

    public ImageView coverImage;
    public TextView titleView;
    public TextView categoryView;
    public TextView directorView;
    public TextView actorView;
    public TextView descriptionView;
    public Button orderBtn;
    public Button listBtn;
    public TextView upDownTipView;

    public DoubleScaleMoveDrawView focusAnimView;

    /**
     * Selects which area the key listeners and hideInfoView act on: true means the empty area,
     * false (the default) means the full area.
     */
    public boolean programEmpty = false;

    public VideoOrderCoverView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public VideoOrderCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public VideoOrderCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Runs from every constructor. The layout is inflated with attachToRoot true, so findViewById
     * on this view finds its children. Each lookup below assumes its id exists in that layout. The
     * empty-area buttons are looked up inside their own container.
     */
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflate the layout for this view
        LayoutInflater.from(context).inflate(R.layout.video_order_cover_view,
                this, true);
        emptyInfoView = findViewById(R.id.empty_order_cover_info);
        LinearLayout emptyInfoBtnContainer = emptyInfoView.findViewById(R.id.empty_cover_btn_list_container);

        emptyOrderBtn = emptyInfoBtnContainer.findViewById(R.id.empty_cover_order_btn);
        ImageUtils.setTintedResource(R.drawable.corner_btn_selector, emptyOrderBtn);

        emptyListBtn = emptyInfoBtnContainer.findViewById(R.id.empty_cover_list_btn);
        ImageUtils.setTintedResource(R.drawable.corner_btn_selector, emptyListBtn);

        infoView = findViewById(R.id.video_order_cover_info);
        coverImage = findViewById(R.id.video_order_cover_img);
        titleView = findViewById(R.id.video_order_cover_title);
        categoryView = findViewById(R.id.video_order_cover_category);
        directorView = findViewById(R.id.video_order_cover_director);
        actorView = findViewById(R.id.video_order_cover_actor);
        descriptionView = findViewById(R.id.video_order_cover_description);
        orderBtn = findViewById(R.id.video_order_cover_order_btn);
        ImageUtils.setTintedResource(R.drawable.video_order_cover_order_bg_selector, orderBtn);
        listBtn = findViewById(R.id.video_order_cover_list_btn);
        ImageUtils.setTintedResource(R.drawable.video_order_cover_list_bg_selector, listBtn);
        upDownTipView = findViewById(R.id.order_cover_up_down_tip);
        focusAnimView = findViewById(R.id.exit_op_focus_anim_view);
        focusAnimView.setHideScaleItem(false);
        focusAnimView.setAnimationFlag(1);
        MarqueeUtils.INSTANCE.marquee(titleView,true);
        // Must run last, because the listeners dereference the button fields found above.
        initKeyListeners();
    }


    public abstract void onListClick();

    public abstract void onOrderClick();

    /**
     * Moves focus to the order button of the area chosen by the argument; the list-button listener
     * calls it on D-pad left.
     */
    public void requestOrderView(boolean isProgramEmpty) {
        LogUtils.debug(logTag, "requestOrderView isProgramEmpty=" + isProgramEmpty);
        if (isProgramEmpty) {
            emptyOrderBtn.requestFocus();
        } else {
            orderBtn.requestFocus();
        }
    }

    /**
     * Mirror of requestOrderView for the list buttons; the order-button listener calls it on D-pad
     * right.
     */
    public void requestShowListView(boolean isProgramEmpty) {
        LogUtils.debug(logTag, "requestShowListView isProgramEmpty=" + isProgramEmpty);
        if (isProgramEmpty) {
            emptyListBtn.requestFocus();
        } else {
            listBtn.requestFocus();
        }
    }

    /**
     * Only the full-area buttons get the focus listener, so focus on the empty-area buttons starts
     * no animation. Each listener object is shared by the full and empty button of one kind. The
     * target is chosen from programEmpty when the key arrives, not from the view that received it.
     */
    public void initKeyListeners() {
        orderBtn.setOnFocusChangeListener(this);
        listBtn.setOnFocusChangeListener(this);

        View.OnKeyListener orderBtnListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-down is handled; key-up and other actions return false and pass on to
                // the next handler.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyEvent.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            LogUtils.debug(logTag, "requestShowListView");
                            requestShowListView(programEmpty);
                            // Consuming D-pad right keeps the default focus search from also
                            // moving focus after the explicit request.
                            return true;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            LogUtils.debug(logTag, "onOrderBtnClick");
                            onOrderClick();
                            return true;

                    }
                }
                return false;
            }
        };
        orderBtn.setOnKeyListener(orderBtnListener);
        emptyOrderBtn.setOnKeyListener(orderBtnListener);
        View.OnKeyListener listBtnListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyEvent.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            requestOrderView(programEmpty);
                            // Unlike D-pad right on the order button, this case breaks out and
                            // returns false. The left key is therefore not consumed after focus
                            // has been moved.
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            onListClick();
                            return true;
                    }
                }
                return false;
            }
        };
        listBtn.setOnKeyListener(listBtnListener);
        emptyListBtn.setOnKeyListener(listBtnListener);
    }

    /**
     * Hides only the area that matches programEmpty; the visibility of the other area and of this
     * view itself is left unchanged.
     */
    public void hideInfoView() {
        LogUtils.debug(logTag, "hideInfoView");
        if (programEmpty) {
            emptyInfoView.setVisibility(View.GONE);
        } else {
            infoView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the whole panel from layout, whereas hideInfoView hides only one content area.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Gaining focus starts the double-scale animation around the focused button; losing focus
     * resets the shared animator.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            focusAnimView.startDoubleScale(null, view);
        } else {
            focusAnimView.reset();
        }
    }
}
