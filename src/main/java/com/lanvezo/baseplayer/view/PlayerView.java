/*
 * Wrapper that inflates the player layout into itself and exposes its SurfaceView, found by id, as
 * the media surface; the wrapper itself takes focus in both key and touch mode.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvezo.ott.baseservices.qcxj.R;

public class PlayerView extends RelativeLayout {
    public SurfaceView mediaSurface;

    public View getView() {
        return this;
    }

    public PlayerView(Context context) {
        super(context);
        initView();
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.player_view, this, true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The cast fails unless the player_view id in that layout is a SurfaceView.
        mediaSurface = (SurfaceView) findViewById(R.id.player_view);
    }

    public SurfaceView getMediaView() {
        return this.mediaSurface;
    }
}
