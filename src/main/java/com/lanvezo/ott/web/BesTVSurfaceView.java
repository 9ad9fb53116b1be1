/*
 * Subclass of BestvSurfaceView that forwards all three constructors and runs initView after the
 * superclass attach handling. initView has an empty body, so attaching behaves as in the
 * superclass.
 */
package com.lanvezo.ott.web;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvezo.ott.voice.view.BestvSurfaceView;

public class BesTVSurfaceView extends BestvSurfaceView
{
    public BesTVSurfaceView(Context ctx)
    {
        super(ctx);
    }

    public BesTVSurfaceView(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
    }

    public BesTVSurfaceView(Context ctx, AttributeSet attrs, int defStyle)
    {
        super(ctx, attrs, defStyle);
    }

    private void initView()
    {

    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        initView();
    }

}
