/*
 * Draws an animated loading arc. An infinitely repeating linear ObjectAnimator drives a progress
 * value from 0 to 1 through a custom Property, each set redraws the view, and onDraw maps the
 * value to the two arc ends. Colour, stroke width and per-cycle duration come from styled
 * attributes with resource defaults. Constructors run initAttributes before initAnimations because
 * the animator reads duration. show and hide couple visibility with starting and cancelling the
 * animator.
 */
package com.lanvezo.widget.player;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

public class LoadingCircleView extends View {
  public static final String TAG = LoadingCircleView.class.getSimpleName();
  public float borderWidth;
  public Paint paint;
  public final RectF arcBounds = new RectF();
  public int duration;
  public ObjectAnimator animator;


  /**
   * Animation progress from 0 to 1, which onDraw reads to place both ends of the arc.
   */
  public float sweepAnglePer;


  public LoadingCircleView(Context context) {
    super(context);
    initAttributes(context, null, 0);
    initAnimations();
  }

  public LoadingCircleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs, 0);
    initAnimations();
  }

  public LoadingCircleView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(context, attrs, defStyle);
    initAnimations();
  }

  /**
   * This is a field initializer, so it runs before the constructor body calls initAnimations and
   * is non-null when the animator is built; each animated value goes through
   * setCurrentSweepAnglePer and triggers a redraw.
   */
  public Property<LoadingCircleView, Float> anglePerProperty = new Property<LoadingCircleView, Float>(
          Float.class, "anglePer") {
    @Override
    public Float get(LoadingCircleView object) {
      return object.getCurrentSweepAnglePer();
    }

    @Override
    public void set(LoadingCircleView object, Float value) {
      object.setCurrentSweepAnglePer(value);
    }
  };

  public void show() {
    LogUtils.info(TAG, "[show] " + !isShown(), new Object[]{});
    // isShown is also false when an ancestor is hidden or the view is detached, so the animator
    // can be started again in those cases even if this view is already VISIBLE.
    if (!isShown()) {
      setVisibility(View.VISIBLE);
      animator.start();
      invalidate();
    }

  }

  /**
   * Hides the view and cancels the animator whenever either is still active, even if an ancestor
   * is hidden or the view is detached.
   */
  public void hide() {
    LogUtils.info(TAG, "[hide] " + isShown(), new Object[]{});
    if (getVisibility() != View.GONE || animator.isStarted()) {
      setVisibility(View.GONE);
      animator.cancel();
      invalidate();
    }

  }

  public final void initAnimations() {
    Log.d("TAG", "[initAnimations] ");
    animator = ObjectAnimator.ofFloat(this, anglePerProperty, 0, 1f);
    animator.setInterpolator(new LinearInterpolator());
    // duration must already hold the attribute value, which is why initAttributes runs first in
    // every constructor.
    animator.setDuration(duration);
    animator.setRepeatMode(ValueAnimator.RESTART);
    animator.setRepeatCount(ValueAnimator.INFINITE);
  }

  public final void initAttributes(Context context, AttributeSet attrs,
                              int defStyle) {
    int[] attrsArray = {R.attr.borderColor, R.attr.borderWidth, R.attr.perRoundDurationMillis};
    TypedArray a = context.obtainStyledAttributes(attrs, attrsArray,
            defStyle, 0);
    borderWidth = a.getDimension(1, getResources().getDimension(R.dimen.loading_default_border_width));
    int color = a.getColor(0, getResources().getColor(R.color.loading_default_color));
    duration = a.getInt(2, getResources().getInteger(R.integer.loading_default_per_round_duration));
    a.recycle();
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(borderWidth);
    paint.setColor(color);
  }

  public float getCurrentSweepAnglePer() {
    return sweepAnglePer;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float beginAngle = 270f;
    float startAngle;
    float sweepangle;
    float per = sweepAnglePer;

    // Leading end: below 0.8 it turns linearly from 270 down to -90, one full turn; for example
    // per 0.5 gives 270 - 0.625*360 = 45. From 0.8 on, it rests at -90.
    if (per < 0.8) {
      startAngle = 270 - per / 0.8f * 360;
    } else {
      startAngle = -90;
    }

    // Trailing end: it stays at 270 until per 0.2, where the quadratic is also about 270, so there
    // is no jump. It then reaches 270 - (1.04167 - 0.04167)*360 = -90 at per 1, so the two ends
    // meet. At per 0.5 it is 270 - 0.21875*360 ≈ 191.25.
    if (per < 0.2)
    {
      beginAngle = 270;
    } else {
      beginAngle = 270 - (1.04167f * per * per - 0.04167f) * 360;

    }
    // The arc is drawn clockwise from startAngle across the gap between the ends; at per 0.5 that
    // is from 45 through |45 - 191.25| = 146.25 degrees.
    sweepangle = Math.abs(startAngle - beginAngle);
    canvas.drawArc(arcBounds, startAngle, sweepangle, false, paint);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Each edge is inset by half the stroke width plus half a pixel, so the stroked arc stays
    // inside the view.
    arcBounds.left = 0 + borderWidth / 2 + 0.5f;
    arcBounds.right = w - borderWidth / 2 - 0.5f;
    arcBounds.top = 0 + borderWidth / 2 + 0.5f;
    arcBounds.bottom = h - borderWidth / 2 - 0.5f;
  }

  public void setCurrentSweepAnglePer(float sweepAnglePer) {
    this.sweepAnglePer = sweepAnglePer;
    invalidate();
  }
}
