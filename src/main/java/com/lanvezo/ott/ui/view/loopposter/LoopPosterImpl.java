/*
 * Concrete poster that keeps FrameLayout's own placement of the two views and lets callers choose
 * the switch animation by a number.
 */
package com.lanvezo.ott.ui.view.loopposter;

import android.content.Context;
import android.view.View;

public class LoopPosterImpl extends LoopPoster {

    public LoopPosterImpl(Context context) {
        super(context);
    }

    /**
     * 不进行水平和垂直居中布局
     */
    @Override
    public void layoutViews(View view, View parent) {
        return;
    }

    /**
     * 1 selects the instant hide/show swap; any other value selects the fade.
     */
    public void setAnimType(int type) {
        switch (type) {
            case 1:
                 setLoopAnimationExcutor(HIDE_SHOW_ANIMATOR);
                break;
            default:
                setLoopAnimationExcutor(FADE_ANIMATOR);
                break;
        }
    }
}
