/*
 * A Button that paints an optional bitmap icon beside its text: setIcon decodes a drawable
 * resource and asks for a redraw, and onDraw paints the icon first, then lets the normal button
 * drawing run on top of it.
 */
package com.lanvezo.ott.ui.SweetAlert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

public class ImageTextButton extends Button {
  public Bitmap icon;
  public int iconResId = 0;

  public ImageTextButton(Context context) {
    super(context, null);
  }

  public ImageTextButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setClickable(true);
    icon = BitmapFactory.decodeResource(getResources(), iconResId);
  }

  @Override
  public void onDraw(Canvas canvas) {
    LogUtils.showLog("ImageTextButton", "onDraw,px8="+R.dimen.px8, new Object[0]);
    int x,y;
    // With no decoded icon the button draws exactly as a plain Button.
    if (icon == null) {
      super.onDraw(canvas);
      return;
    }
    // The icon's right edge sits at one third of the width, e.g. width 300 and icon width 40 give
    // x = 60; an icon wider than a third gets a negative x and is clipped.
    x = getMeasuredWidth()/3 - icon.getWidth();
    y = (getMeasuredHeight() - icon.getHeight())/2;
    LogUtils.showLog("ImageTextButton","x = "+x+", y = "+y, new Object[0]);
    canvas.drawBitmap(icon,x,y,null);
    super.onDraw(canvas);
  }

  public void setIcon(int iconResId)
  {
    icon = BitmapFactory.decodeResource(getResources(), iconResId);
    invalidate();
  }

}
