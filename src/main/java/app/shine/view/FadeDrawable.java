/*
 * Fades a wrapped drawable in. startFade arms the fade, and the next draw records the start time.
 * Each later draw turns elapsed uptime into progress and stretches the wrapped drawable to the
 * canvas size. It keeps invalidating itself until progress reaches 1.
 */
package app.shine.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class FadeDrawable extends Drawable {

    private static final int                STATE_FADE_PENDING  = 0;
    private static final int                STATE_FADE_RUNNING  = 1;
    private static final int                STATE_FADE_FINISHED = 2;

    /**
     * Holds one of the STATE_FADE constants. It starts at FINISHED, so nothing is drawn until
     * startFade is called.
     */
    public int                              state;
    public long                             startTime;
    public long                             duration;

    public final Drawable                   drawable;
    public final Paint                      paint;

    public FadeDrawable(Drawable d) {
        this.state = STATE_FADE_FINISHED;
        this.drawable = d;
        this.paint = new Paint();
        this.paint.setColor(0xff000000);
    }

    /**
     * duration is in milliseconds, matching SystemClock.uptimeMillis; the timer starts at the next
     * draw, not here.
     */
    public void startFade(long duration) {
        this.duration = duration;
        this.state = STATE_FADE_PENDING;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {

        float alpha = 0.0f;
        boolean finished;

        switch (state) {
            case STATE_FADE_PENDING:
                // The first frame only records the start time and draws the wrapped drawable at
                // alpha 0, then requests another frame.
                startTime = SystemClock.uptimeMillis();
                state = STATE_FADE_RUNNING;
                finished = false;
                break;
            case STATE_FADE_RUNNING:
                // Example: duration 500 and 250 ms elapsed give progress 0.5 and a paint alpha of
                // (1 - 0.5) * 153 = 76.
                float progress = (float) (SystemClock.uptimeMillis() - startTime) / duration;
                finished = progress >= 1.0f;
                alpha = Math.min(progress, 1.0f);
                paint.setAlpha((int) ((1.0f - alpha) * 153.0));
                break;
            case STATE_FADE_FINISHED:
                return;
            default:
                finished = false;
                break;
        }


        float viewWidth = canvas.getWidth();
        float viewHeight = canvas.getHeight();

        canvas.save();

        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();

        // Scales the intrinsic size to fill the whole canvas, ignoring aspect ratio.
        float scaleWidth = viewWidth / imageWidth;
        float scaleHeight = viewHeight / imageHeight;

        canvas.scale(scaleWidth, scaleHeight);

        // Dividing by 0.8 makes the drawable opaque once progress reaches 0.8; at progress 0.4 it
        // gets alpha 127.
        drawable.setAlpha((int) Math.min((255.0f * alpha) / 0.8, 255));

        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = (int) imageWidth;
        rect.bottom = (int) imageHeight;

        drawable.setBounds(rect);
        drawable.draw(canvas);

        canvas.restore();

        // Redraws every frame until the fade completes. The state stays RUNNING afterwards, so
        // later draws keep drawing at full alpha.
        if (!finished) {
            invalidateSelf();
        }
    }

    /**
     * Alpha, color filter and opacity go to the wrapped drawable, though each running draw
     * overrides its alpha.
     */
    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        drawable.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }
}
