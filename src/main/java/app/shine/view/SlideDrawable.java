/*
 * Animates a horizontal slide between the first two layers: layer 0 moves out to the left while
 * layer 1 moves in from the right. startSlide arms the animation, and the first draw records the
 * start time. Each later draw turns elapsed uptime into an offset and draws both layers scaled to
 * the canvas. It invalidates again until the slide completes.
 */
package app.shine.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;

import com.lanvezo.ott.utils.LogUtils;

public class SlideDrawable extends LayerDrawable {

    private static final int                STATE_SLIDE_PENDING  = 0;
    private static final int                STATE_SLIDE_RUNNING  = 1;
    private static final int                STATE_SLIDE_FINISHED = 2;

    public int                              state;
    public long                             startTime;
    public long                             duration;

    public SlideDrawable(Drawable[] layers) {
        super(layers);
        this.state = STATE_SLIDE_FINISHED;
    }

    public void startSlide(long duration) {
        this.duration = duration;
        this.state = STATE_SLIDE_PENDING;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // With fewer than two layers there is nothing to slide between, so nothing is drawn.
        if (getNumberOfLayers() <= 1) {
            return;
        }

        float alpha = 0.0f;
        boolean finished = false;

        switch (state) {
            case STATE_SLIDE_PENDING:
                // The first frame records the start time with offset 0, which draws layer 0 fully
                // in view and layer 1 just past its right edge.
                startTime = SystemClock.uptimeMillis();
                state = STATE_SLIDE_RUNNING;
                break;
            case STATE_SLIDE_RUNNING:
                float progress = (float) (SystemClock.uptimeMillis() - startTime) / duration;
                finished = progress >= 1.0f;
                // alpha is a negative offset in layer widths, from 0 at the start to -1 at the
                // end. Example: duration 400 and 100 ms elapsed give -0.25.
                alpha = Math.min(progress, 1.0f) * -1;
                break;
            case STATE_SLIDE_FINISHED:
                return;
            default:
                break;
        }

        float viewWidth = canvas.getWidth();
        float viewHeight = canvas.getHeight();

        canvas.save();

        // draw destination layer (layer index = 1)
        Drawable drawableDst = getDrawable(1);
        // A recycled bitmap can't be drawn, so the frame is abandoned after restoring the canvas,
        // and no further invalidation is requested.
        if (drawableDst instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawableDst).getBitmap().isRecycled()) {
                LogUtils.debug("SlideDrawable", "draw toDrawable  = " + drawableDst + " isRecycled = " + ((BitmapDrawable) drawableDst).getBitmap().isRecycled());
                canvas.restore();
                return;
            }
        }

        float dstWidth = drawableDst.getIntrinsicWidth();
        float dstHeight = drawableDst.getIntrinsicHeight();

        float dstScaleWidth = viewWidth / dstWidth;
        float dstScaleHeight = viewHeight / dstHeight;

        canvas.scale(dstScaleWidth, dstScaleHeight);
        // The clip box maps to the whole canvas after scaling, so it hides whatever part of either
        // layer has slid out of view.
        canvas.clipRect(0, 0, dstWidth, dstHeight);
        Rect rectDst = new Rect();
        // Layer 1 spans w*(alpha+1) to w*(alpha+2). At alpha -0.25 and width 400 that is 300 to
        // 700, so its left quarter shows at the right edge.
        rectDst.left = (int) (dstWidth * (alpha + 1.0f));
        rectDst.top = 0;
        rectDst.right = (int) (dstWidth * (alpha + 2.0f));
        rectDst.bottom = (int) dstHeight;
        drawableDst.setBounds(rectDst);
        drawableDst.draw(canvas);

        // draw source layer (layer index = 0)
        Drawable drawableSrc = getDrawable(0);
        if (drawableSrc instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawableSrc).getBitmap().isRecycled()) {
                LogUtils.debug("SlideDrawable", "draw fromDrawable = " + drawableSrc + " isRecycled = " + ((BitmapDrawable) drawableSrc).getBitmap().isRecycled());
                canvas.restore();
                return;
            }
        }

        float srcWidth = drawableSrc.getIntrinsicWidth();
        float srcHeight = drawableSrc.getIntrinsicHeight();

        // Applied on top of the destination scale so the source's intrinsic size also fills the
        // canvas, even when the two layers differ in size.
        canvas.scale(dstWidth / srcWidth, dstHeight / srcHeight);
        canvas.clipRect(0, 0, srcWidth, srcHeight);
        Rect rectSrc = new Rect();
        // Layer 0 spans w*alpha to w*(alpha+1), exactly one width left of layer 1, so the two stay
        // edge to edge.
        rectSrc.left = (int) (srcWidth * alpha);
        rectSrc.top = 0;
        rectSrc.right = (int) (srcWidth * (alpha + 1.0f));
        rectSrc.bottom = (int) srcHeight;
        drawableSrc.setBounds(rectSrc);
        drawableSrc.draw(canvas);

        canvas.restore();

        // Requests the next frame until progress reaches 1. The state stays RUNNING afterwards, so
        // later draws show layer 1 in full.
        if (!finished) {
            invalidateSelf();
        }
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
    }
}
