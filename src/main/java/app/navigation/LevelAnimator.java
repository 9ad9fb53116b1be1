/*
 * Steps an ImageView's drawable level from zero to maxLevel with a linear ValueAnimator and
 * repeats the run a set number of times. start records the repeat count and delays, then launches
 * the first run. Each finished run posts the next one on the view after repeatDelay and decrements
 * remaining. Cancelling a run sets remaining to zero, so no further run is posted. maxLevel must
 * be set before start; left at zero, each run only shows level zero.
 */
package app.navigation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class LevelAnimator {

    public ImageView image;

    public int maxLevel = 0;
    public int remaining = 0;
    public int startDelay = 0;
    public int repeatDelay = 0;

    public LevelAnimator(ImageView image) {
        this.image = image;
    }

    public void start(int repeat, int startDelay, int repeatDelay) {
        remaining = repeat;
        this.startDelay = startDelay;
        this.repeatDelay = repeatDelay;
        if (remaining > 0) {
            animate();
        }
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public final void animate() {

        ValueAnimator animator = ValueAnimator.ofInt(0, maxLevel);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                image.setImageLevel((Integer) animation.getAnimatedValue());
            }
        });
        // This applies to every run, so each repeat waits repeatDelay and then startDelay again.
        animator.setStartDelay(startDelay);
        animator.setInterpolator(new LinearInterpolator());
        // 100 ms per level step: a maxLevel of 9 gives a 1000 ms run.
        animator.setDuration(100 * (maxLevel + 1));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // remaining counts runs including the one that just ended. start(3, ...) goes 3 to
                // 2, then 2 to 1, and the third run schedules nothing, giving three runs in all.
                if (remaining > 1) {
                    image.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animate();
                        }
                    }, repeatDelay);
                    remaining--;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                remaining = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();

    }

}
