/*
 * A loading overlay driven by page progress. As a BesTVWebChromeClient progress listener, it stays
 * visible below completion and hides itself at 100. The back key also hides it.
 */
package com.lanvezo.ott.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.lanvezo.ott.utils.LogUtils;

public class BesTVWebLoading extends FrameLayout implements BesTVWebChromeClient.BesTVWebChromeClientProgListener
{
    private static final String TAG = "BesTVWebLoading";

    public BesTVWebLoading(Context ctx)
    {
        super(ctx);
    }

    public BesTVWebLoading(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
    }

    public BesTVWebLoading(Context ctx, AttributeSet attrs, int defStyle)
    {
        super(ctx, attrs, defStyle);
    }

    public void hide()
    {
        setVisibility(GONE);
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        final boolean result;

        switch (keyCode)
        {
            // Back is handled here and returns true, so it is consumed and never passed to the
            // superclass.
            case KeyEvent.KEYCODE_BACK:
                hide();
                result = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onWebChromeClientProg(int prog)
    {
        LogUtils.debug(TAG, "load page " + prog + "%...");
        showProgress(prog);
    }

    public void show()
    {
        if (getVisibility() != VISIBLE)
        {
            setVisibility(VISIBLE);
        }
    }

    public void showProgress(int prog)
    {
        // Any value other than exactly 100 shows the overlay: 0 or 45 show it, and 100 hides it.
        // show does nothing when the overlay is already visible.
        if (prog != 100)
        {
            show();
        } else
        {
            hide();
        }
    }
}
