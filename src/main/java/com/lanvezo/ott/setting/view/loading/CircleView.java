/*
 * An image view that spins as soon as it is built: each constructor loads the loading_rotate
 * animation resource and starts it on the view, keeping the loaded animation in a public field.
 */
package com.lanvezo.ott.setting.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanvezo.ott.baseservices.qcxj.R;

public class CircleView extends ImageView {
	public Animation animation = null;
	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		startRotateAnimation(context);
	}
	
	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		startRotateAnimation(context);
	}
	
	public CircleView(Context context) {
		super(context);
		startRotateAnimation(context);
	}
	
	public final void startRotateAnimation(Context context) {
		// Runs from every constructor, so no further call is needed; calling it again replaces the
		// stored animation with a freshly loaded one.
		animation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
		startAnimation(animation);
	}

}
