/*
 * A FrameLayout overlay toggled between shown and gone. show sets VISIBLE only when the view is
 * not already visible, and hide uses GONE so the view also gives up its layout space.
 */
package com.lanvezo.ott.web;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BesTVSslErrorLoading extends FrameLayout
{
    private static final String TAG = "BesTVSslErrorLoading";

    public BesTVSslErrorLoading(Context ctx)
    {
        super(ctx);
    }

    public BesTVSslErrorLoading(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
    }

    public BesTVSslErrorLoading(Context ctx, AttributeSet attrs, int defStyle)
    {
        super(ctx, attrs, defStyle);
    }

    public void hide()
    {
        setVisibility(GONE);
    }

    public boolean isShowing()
    {
        // Counts only VISIBLE as showing, so an INVISIBLE view reports false.
        return (getVisibility() == VISIBLE);
    }

    public void show()
    {
        if (getVisibility() != VISIBLE)
        {
            setVisibility(VISIBLE);
        }
    }
}
