/*
 * Draws an animated focus highlight over two target views. `startDoubleScale` saves each target's
 * alpha and hides the targets, then brings this view to the front and measures their rectangles.
 * `animateDoubleScale` then runs a 0-to-1 `ValueAnimator` whose listener rewrites the shared
 * `firstRect`, `secondRect` and `scaledRect` and the progress fields on every frame. `onDraw`
 * reads those fields to paint scaled copies of the targets, a focus drawable and optional shine
 * effects, with each part switched by bits of `animationFlag`. `reset` stops the animation,
 * restores the saved alphas and drops the view references. `savedRect` survives `reset` so the
 * next highlight can glide from the previous target.
 */
package com.lanvezo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.DeviceUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.helper.FocusScaleHelper;
import app.helper.ShineEffect;
import app.helper.ShineEffectFactory;

import app.shine.view.DrawableObserver;
import app.shine.view.DrawableObservable;

public class DoubleScaleMoveDrawView extends View {
  private static final String TAG = "DoubleScaleMoveDrawView";

  /**
   * Filled with the focus drawable's padding so its bounds can extend past the highlighted
   * rectangle.
   */
  public final Rect padding = new Rect();
  public boolean animating = false;
  public long duration = 150; // 动画时间
  /**
   * Raw animator fraction, written by every update listener.
   */
  public float progress;
  /**
   * `progress` after `interpolator`; only updated when a first view was given, and used to grow
   * that view.
   */
  public float interpolatedProgress;
  public final RectF firstRect = new RectF();
  public final RectF secondRect = new RectF();
  public final RectF scaledRect = new RectF();
  /**
   * Final frame rectangle of the previous animation; with bit 1 set it becomes the start of the
   * next glide. Only `release` clears it.
   */
  public RectF savedRect = null;
  public Interpolator interpolator = new LinearInterpolator();
  public long delayTime = 0;
  public boolean hideScaleItem = true;
  /**
   * Alphas captured before the targets are hidden; `reset` writes them back only when they are
   * above 0.
   */
  public float firstViewAlpha;
  public float secondViewAlpha;

  /**
   * Global rect of the last second view, used to skip restarting on the same item at the same
   * spot.
   */
  public Rect lastRect = new Rect(); // 避免重复启动

  public DrawableObservable invalidateListener = new DrawableObservable() {
    @Override
    public void onUpdate(Object arg) {
      // Redraws only when notified with a non-null argument.
      if (null != arg) {
        invalidate();
      }
    }
  };

  public boolean doAnimation = true;

  /**
   * Both scales are forced to 1 in the constructor when `FocusScaleHelper` reports the device
   * unsupported.
   */
  public float firstScale = 1.25f;
  public float secondScale = 1.1f;

  public DoubleScaleMoveDrawView(Context context) {
    this(context, null);
  }

  public DoubleScaleMoveDrawView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DoubleScaleMoveDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Either branch sets 3, that is bits 1 and 2: the frame glides through `scaledRect` and the
    // second rect grows to `secondScale`.
    if (DeviceUtils.isLowEndDevice()) {
      animationFlag = 3;
    } else {
      animationFlag = 3;
    }
    blackCircle = getResources().getDrawable(R.drawable.normal_bg_focus);
    blackCircle.getPadding(padding);
    backgroundShine = ShineEffectFactory.INSTANCE.getShineEffect(ShineEffectFactory.ShineType.SHINE_BACKGROUND);
    frameShine = ShineEffectFactory.INSTANCE.getShineEffect(ShineEffectFactory.ShineType.SHINE_FRAME);
    shineParams = new HashMap<>();
    // Default frame width for the shine effects; `setFrameWidth` overwrites it, while
    // `setShineParams` replaces the whole map and can drop it.
    shineParams.put("frameWidthKey", 4);
    paint = new Paint();
    paint.setStrokeWidth(3);
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(Color.WHITE);
    setFocusable(false);
    setFocusableInTouchMode(false);
    if (! FocusScaleHelper.Companion.isDeviceSupported()) {
      firstScale = 1;
      secondScale = 1;
    }
  }

  /**
   * True only when every bit of `flag` is set, e.g. with `animationFlag` 3, `hasFlag(1)` is true
   * and `hasFlag(4)` false.
   */
  public final boolean hasFlag(int flag) {
    return flag == (animationFlag & flag);
  }

  public final void drawBlackCircle(Canvas canvas) {
    canvas.save();
    RectF r;
    if (hasFlag(1)) {
      r = scaledRect;
    } else {
      r = secondRect;
    }
    if (!hasFlag(32)) {
      Log.d(TAG, "drawBlackCircle: doAnimation = " + doAnimation);
      // With `doAnimation` false the drawable is still drawn, but fully transparent.
      blackCircle.setAlpha(doAnimation ? 255 : 0);
      // Grows the rect by the drawable padding, e.g. left 100 with padding 12 gives bound 88.
      blackCircle.setBounds(
          (int) (r.left - 0 - padding.left),
          (int) (r.top - 0 - padding.top),
          (int) (r.right + 0 + padding.right),
          (int) (r.bottom + 0 + padding.bottom));
      blackCircle.draw(canvas);
    }
    canvas.restore();
  }

  public final void drawFirstView(Canvas canvas) {
    if (null == firstView) return;
    final View view = firstView.get();
    if (null == view) {
      return;
    }
    canvas.save();
    canvas.translate(firstRect.left, firstRect.top);
    // A laid-out view is scaled to fill `firstRect`, e.g. 250/200 = 1.25. Only a zero-size view
    // falls back to growing from 1 toward `firstScale`.
    canvas.scale(
        view.getWidth() > 0 ? firstRect.width() / view.getWidth() :
            1f + (firstScale - 1f) * interpolatedProgress,
        view.getHeight() > 0 ? firstRect.height() / view.getHeight() :
            1f + (firstScale - 1f) * interpolatedProgress
    );
    view.draw(canvas);
    canvas.restore();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Log.d(TAG, "onDraw: doAnimation = " + doAnimation);
    // Nothing is drawn unless an animation has started and `reset` has not run since. Paint order
    // from bottom to top is frame shine, second view, background shine, focus drawable, first
    // view.
    if (animating) {
      drawFrameShine(canvas);
      if (doAnimation && ! hasFlag(4)) {
        drawSecondView(canvas);
      }
      drawBackgroundShine(canvas);
      drawBlackCircle(canvas);
      if (doAnimation && ! hasFlag(4)) {
        drawFirstView(canvas);
      }
    }
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    // Expects the `Bundle` built by `onSaveInstanceState`; any other state type fails the cast.
    Bundle data = (Bundle) state;
    Parcelable superState = data.getParcelable("super_data");
    firstViewAlpha = data.getFloat("firstViewAlpha");
    secondViewAlpha = data.getFloat("secondViewAlpha");
    super.onRestoreInstanceState(superState);
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Bundle data = new Bundle();
    Parcelable superState = super.onSaveInstanceState();
    data.putParcelable("super_data", superState);
    data.putFloat("firstViewAlpha", firstViewAlpha);
    data.putFloat("secondViewAlpha", secondViewAlpha);
    return data;
  }

  public final void drawSecondView(Canvas canvas) {
    if (null == secondView) return;
    final View view = secondView.get();
    if (null == view) {
      return;
    }
    canvas.save();
    canvas.translate(secondRect.left, secondRect.top);
    canvas.scale(
        view.getWidth() > 0 ? secondRect.width() / view.getWidth() :
            1f + (hasFlag(1) ? (secondScale - 1f) * progress : 0),
        view.getHeight() > 0 ? secondRect.height() / view.getHeight() :
            1f + (hasFlag(1) ? (secondScale - 1f) * progress : 0)
        );
    view.draw(canvas);
    canvas.restore();
  }

  public final ShineEffect backgroundShine;

  public final void drawBackgroundShine(Canvas canvas) {
    RectF r;
    if (hasFlag(1)) {
      r = scaledRect;
    } else {
      r = secondRect;
    }
    // Bit 8 enables the background shine, sized to the same rect as the focus drawable.
    if (hasFlag(8)) {//存在shine的情况
      backgroundShine.applyParams(shineParams);
      backgroundShine.prepare(r);
      backgroundShine.draw(canvas, r);
      backgroundShine.invalidate(this);
    }
  }

  public final ShineEffect frameShine;

  public final Map<String, Object> shineParams;

  public final void drawFrameShine(Canvas canvas) {
    RectF r;
    if (hasFlag(1)) {
      r = scaledRect;
    } else {

      r = secondRect;
    }
    // Bit 16 enables the frame shine, drawn first so everything else paints over it.
    if (hasFlag(16)) {//存在shine的情况
      frameShine.applyParams(shineParams);
      frameShine.prepare(r);
      frameShine.draw(canvas, r);
      frameShine.invalidate(this);
    }
  }

  public final boolean prepareRects(Rect firstRect, Rect secondRect, View firstView, View secondView) {
    // `firstRect` receives this view's own global rect, which later serves as the origin for
    // converting the second rect to local coordinates.
    final boolean firstValid = getGlobalVisibleRect(firstRect);
    final boolean secondValid = secondView.getGlobalVisibleRect(secondRect);
    Rect roundRect = new Rect();
    Log.d(TAG, "getRects before: " + secondRect.toShortString());
    // Keeps the global position but replaces the visible size with the full drawing size, so a
    // partly clipped item still gets its full-size frame.
    secondView.getDrawingRect(roundRect);
    secondRect.right = secondRect.left + roundRect.width();
    secondRect.bottom = secondRect.top + roundRect.height();
    Log.d(TAG, "getRects after: " + secondRect.toShortString());
    // Only when neither rect is visible is the start deferred 200 ms and retried, and false tells
    // the caller not to animate now.
    if (! firstValid && ! secondValid) {

      // 遇到坐标值尚未更新，延迟一会儿再绘制
      secondView.postDelayed(new Runnable() {
        @Override
        public void run() {
          getGlobalVisibleRect(firstRect);
          secondView.getGlobalVisibleRect(secondRect);
          // Start the frame at the item itself instead of gliding from the previous target.
          savedRect = null;
          animateDoubleScale(firstRect, secondRect, firstView, secondView);
        }
      }, 200);
      return false;
    }
    return true;
  }

  /**
   * @param animationFlag bit flags, several can be combined.
   */
  public void setAnimationFlag(int animationFlag) {
    // Read on every draw and frame through `hasFlag`, so a change also affects an animation
    // already running.
    this.animationFlag = animationFlag;
  }

  public int getAnimationFlag() {
    return animationFlag;
  }

  /**
   * Applied as the start delay of the next animator only.
   */
  public void setDelayTime(long delayTime) {
    this.delayTime = delayTime;
  }

  public void setDoAnimation(boolean doAnimation) {
    this.doAnimation = doAnimation;
  }

  public WeakReference<View> firstView;
  public WeakReference<View> secondView;
  public final Paint paint;
  public ValueAnimator animator;
  public int animationFlag;

  public final Drawable blackCircle;

  public void setFrameWidth(int width) {
    shineParams.put("frameWidthKey", width);
  }

  public void setHideScaleItem(boolean hideScaleItem) {
    this.hideScaleItem = hideScaleItem;
  }

  public void setShineParams(Map<String, Object> shineParams) {
    // Copies into the existing final map, discarding every earlier key, including the default
    // frame width.
    this.shineParams.clear();
    this.shineParams.putAll(shineParams);
  }

  /**
   * Stops drawing, restores alphas when items were hidden, and detaches the redraw observer, so
   * the highlight disappears on the next frame.
   */
  public void reset() {
    animating = false;
    if (hideScaleItem) {
      if (firstView != null && firstViewAlpha > 0) {
        final View v = firstView.get();
        if (v != null) {
          v.setAlpha(firstViewAlpha);
        }
      }
      if (secondView != null && secondViewAlpha > 0) {
        final View v = secondView.get();
        if (null != v) {
          v.setAlpha(secondViewAlpha);
        }
      }
    }
    if (firstView != null) {
      firstView.clear();
      firstView = null;
    }
    if (secondView != null) {
      secondView.clear();
      secondView = null;
    }
    if (animator != null) {
      animator.cancel();
      animator = null;
    }
    invalidateListener.setObserver(null);
    invalidate();
  }

  public void release() {
    savedRect = null;
    reset();
  }

  public final void animateDoubleScale(final Rect firstLocalRect, final Rect secondLocalRect, final View fv,
                                  final View sv) {
    final float currentScale;
    // Bit 2 makes the second rect grow to `secondScale` during the animation; otherwise it keeps
    // its size.
    if (hasFlag(2)) {
      currentScale = secondScale;
    } else {
      currentScale = 1;
    }
    // 计算相对于本View的坐标
    secondLocalRect.left -= firstLocalRect.left;
    secondLocalRect.top -= firstLocalRect.top;
    secondLocalRect.right -= firstLocalRect.left;
    secondLocalRect.bottom -= firstLocalRect.top;

    LogUtils.debug(TAG, "setCurrentItem startDoubleScale: " + secondLocalRect);

    // 微光开始之前的位置
    RectF oldRect = null;
    if (hasFlag(1)) {
      // On the first run there is no previous target, so the frame starts at the item itself.
      if (savedRect == null) {
        oldRect = new RectF(secondLocalRect);
      } else {
        oldRect = savedRect;
      }
      // 微光放大目标
      savedRect = new RectF(secondLocalRect);
      savedRect.left = savedRect.centerX() - savedRect.width() * currentScale / 2;
      savedRect.top = savedRect.centerY() - savedRect.height() * currentScale / 2;
      savedRect.right = savedRect.centerX() + savedRect.width() * currentScale / 2;
      savedRect.bottom = savedRect.centerY() + savedRect.height() * currentScale / 2;
    }

    final RectF finalOldRect = oldRect;
    // Null when bit 1 is off; the listeners read it only under `hasFlag(1)`.
    final RectF finalSavedRect = hasFlag(1) ? savedRect : null;

    // Weak references, so the highlight does not keep the target views alive.
    firstView = new WeakReference<>(fv);
    secondView = new WeakReference<>(sv);

    animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    animator.setDuration(duration);
    // The animator stays linear; the `interpolator` field is applied separately, only to the first
    // view's growth.
    animator.setInterpolator(new LinearInterpolator());
    if (fv != null) {
      final Rect fRect = new Rect();
      fv.getGlobalVisibleRect(fRect);
      // Converts the first view's rect to local coordinates the same way as the item rect.
      fRect.left -= firstLocalRect.left;
      fRect.right -= firstLocalRect.left;
      fRect.top -= firstLocalRect.top;
      fRect.bottom -= firstLocalRect.top;
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float progress = (float) animation.getAnimatedValue();
          float x = secondLocalRect.centerX();
          float y = secondLocalRect.centerY();

          interpolatedProgress = interpolator.getInterpolation(progress);
          DoubleScaleMoveDrawView.this.progress = progress;
          // Half the grown width, e.g. width 200, `currentScale` 1.1, progress 0.5 give 200*1.05/2
          // = 105. The rect then spans center-105 to center+105.
          float dx = (secondLocalRect.width() * (1f + (currentScale - 1f) * progress)) / 2f;
          float dy = secondLocalRect.height() * (1f + (currentScale - 1f) * progress) / 2f;
          x += dx;
          y += dy;
          secondRect.right = x;
          secondRect.bottom = y;
          secondRect.left = x - 2f * dx;
          secondRect.top = y - 2f * dy;

          // The first rect is anchored at the second rect's bottom-right corner and extends left
          // and up by its own size, e.g. width 80, `firstScale` 1.25 at full progress gives 100.
          firstRect.right = x;
          firstRect.bottom = y;
          firstRect.left = x - fRect.width() * (1f + (firstScale - 1f) * interpolatedProgress);
          firstRect.top = y - fRect.height() * (1f + (firstScale - 1f) * interpolatedProgress);

          if (hasFlag(1)) {
            // Moves each edge linearly from the previous target to the new one, e.g. left 40 to
            // 100 is 70 at progress 0.5.
            scaledRect.left =
                finalOldRect.left + (finalSavedRect.left - finalOldRect.left) * progress;
            scaledRect.top =
                finalOldRect.top + (finalSavedRect.top - finalOldRect.top) * progress;
            scaledRect.right =
                finalOldRect.right + (finalSavedRect.right - finalOldRect.right) * progress;
            scaledRect.bottom =
                finalOldRect.bottom + (finalSavedRect.bottom - finalOldRect.bottom) * progress;
          }

          invalidate();
        }
      });
    } else {
      // Without a first view only the second rect and frame move, and `interpolatedProgress` keeps
      // its last value.
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float progress = (float) animation.getAnimatedValue();
          float x = secondLocalRect.centerX();
          float y = secondLocalRect.centerY();

          DoubleScaleMoveDrawView.this.progress = progress;
          float dx = (secondLocalRect.width() * (1f + (currentScale - 1f) * progress));
          float dy = (secondLocalRect.height() * (1f + (currentScale - 1f) * progress));
          x += dx / 2f;
          y += dy / 2f;
          secondRect.right = x;
          secondRect.bottom = y;
          secondRect.left = x - dx;
          secondRect.top = y - dy;

          if (hasFlag(1)) {
            scaledRect.left =
                finalOldRect.left + (finalSavedRect.left - finalOldRect.left) * progress;
            scaledRect.top =
                finalOldRect.top + (finalSavedRect.top - finalOldRect.top) * progress;
            scaledRect.right =
                finalOldRect.right + (finalSavedRect.right - finalOldRect.right) * progress;
            scaledRect.bottom =
                finalOldRect.bottom + (finalSavedRect.bottom - finalOldRect.bottom) * progress;
          }
          invalidate();
        }
      });
    }
    // Set before the start so the next `onDraw` paints, including during the start delay.
    animating = true;
    animator.setStartDelay(delayTime);
    animator.start();
  }

  /**
   * Entry point; it does nothing without a second view.
   */
  public void startDoubleScale(View fv, View sv) {
    if (sv == null)
      return;

    Rect newRect = new Rect();
    sv.getGlobalVisibleRect(newRect);
    if (null != secondView && secondView.get() == sv) {
      Log.d(TAG, "startDoubleScale: " + " new = " + newRect.toShortString() + " old = " + lastRect.toShortString());
      // The same item at the same global rect does not restart the animation.
      if (null != lastRect && newRect.equals(lastRect))    return;
    }
    lastRect = newRect;
    //判断参数
    if (sv instanceof DrawableObserver) {
      invalidateListener.setObserver((DrawableObserver) sv);
    }
    if (fv instanceof DrawableObserver) {
      invalidateListener.setObserver((DrawableObserver) fv);
    }

    if (hasFlag(8) && backgroundShine != null) {//重置backgroundShine
      backgroundShine.reset();
    }
    //save opacity of fv and sv
    //v.getAlpha()有可能由于v在动画中导致alpha为0，保存区间[startAlpha,1]
    //同理，在reset()方法中，将第一次保存的alpha值设置回去，这样保证，一个v的alpha状态在从零到不为零时保存的值完好，不会因为动画导致的值
    //而改变
    if (fv != null && 0 != fv.getAlpha()) {
      firstViewAlpha = fv.getAlpha();
    }
    if (0 != sv.getAlpha()) {
      secondViewAlpha = sv.getAlpha();
    }
    // Hides the real items so only the drawn copies show; bit 4 skips drawing copies, so the items
    // then stay visible.
    if (hideScaleItem && ! hasFlag(4)) {
      if (fv != null) {
        fv.setAlpha(0);
      }
      sv.setAlpha(0);
    }
    // Raises this view above its siblings so the highlight paints over the items.
    bringToFront();

    final Rect firstLocalRect = new Rect();
    final Rect secondLocalRect = new Rect();
    // When `prepareRects` returns false, the retry it has scheduled starts the animation instead.
    if (prepareRects(firstLocalRect, secondLocalRect, fv, sv)) {
      animateDoubleScale(firstLocalRect, secondLocalRect, fv, sv);
    }
  }
}
