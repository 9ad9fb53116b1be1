/*
 * Gives visual feedback when a D-pad key cannot move focus. tryShakeFocus maps an arrow key to a
 * focus direction and asks the focused view for its next focus. When none is found, or only the
 * same view, it calls shakeFocus and reports true. shakeFocus sizes the shake at a tenth of the
 * view's size, clamped between the dp limits below. It then runs a translation animation along the
 * key's axis, or the epg_shake_x resource animation for any other key.
 */
package app.countdown2;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

public class ShakeFocusUtil {
    /**
     * The limits are converted from 15 and 5 dp to pixels once, at class load, with the system
     * display metrics rather than a view's own.
     */
    public final static int maxHorizontalShake = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            15, Resources.getSystem().getDisplayMetrics());
    public final static int minHorizontalShake = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            5, Resources.getSystem().getDisplayMetrics());
    public final static int maxVerticalShake = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            15, Resources.getSystem().getDisplayMetrics());
    public final static int minVerticalShake = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            5, Resources.getSystem().getDisplayMetrics());

    public static void shakeFocus(View focusView, int keyCode) {
        // 设置晃动幅度为0.1
        double horizontalVal = (focusView.getWidth() * 0.1);
        // Clamps into the min..max range. At density 1, a 300 px wide view gives 30, capped to 15;
        // a 40 px view gives 4, raised to 5.
        int h = Math.max(Math.min((int) horizontalVal, maxHorizontalShake), minHorizontalShake);

        double verticalVal = (focusView.getHeight() * 0.1);
        int v = Math.max(Math.min((int) verticalVal, maxVerticalShake), minVerticalShake);

        LogUtils.debug(ShakeFocusUtil.class.getSimpleName(), "==> shakeFocus. h = " + h + ", v = " + v, new Object[0]);

        // The horizontal resource shake is the default for non-arrow keys. Each arrow key instead
        // runs a property shake sized by the clamped amplitude.
        Animation anim = AnimationUtils.loadAnimation(focusView.getContext(), R.anim.epg_shake_x);

        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            // The keyframes pass through 0 between swings and end at 0, so the view returns to its
            // original position after the shake. LEFT and RIGHT use mirrored orders.
            ObjectAnimator.ofFloat(focusView, "translationX", 0, h, 0, -h, 0, h, 0, -h, 0).start();
            return;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            ObjectAnimator.ofFloat(focusView, "translationX", 0, -h, 0, h, 0, -h, 0, h, 0).start();
            return;
        case KeyEvent.KEYCODE_DPAD_UP:
            // The vertical shakes use v, which is derived from the view's height rather than its
            // width.
            ObjectAnimator.ofFloat(focusView, "translationY", 0, -v, 0, v, 0, -v, 0, v, 0).start();
            return;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            ObjectAnimator.ofFloat(focusView, "translationY", 0, v, 0, -v, 0, v, 0, -v, 0).start();
            return;
        }
        // Only reached by non-arrow keys, because each arrow case returns after starting its
        // animator.
        focusView.startAnimation(anim);
    }

    /**
     * 方向键无法移动焦点时晃动当前焦点视图，返回是否已晃动
     */
    public static boolean tryShakeFocus(View mFocusedView, int keyCode) {
        // Stays false unless focusSearch finds a different view.
        boolean canMove = false;
        LogUtils.debug(ShakeFocusUtil.class.getSimpleName(),
                "==> tryShakeFocus: focused view is null? " + (mFocusedView == null), new Object[0]);

        if (mFocusedView == null) {
            return false;
        }

        // 获取焦点寻址方向
        int din = View.FOCUS_DOWN;

        if (isDirectionKey(keyCode)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    din = View.FOCUS_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    din = View.FOCUS_DOWN;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    din = View.FOCUS_RIGHT;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    din = View.FOCUS_LEFT;
                    break;
            }
            View nextFocusedView = mFocusedView.focusSearch(din);
            // 寻址已经接近边缘
            if (nextFocusedView == null || nextFocusedView == mFocusedView) {
                LogUtils.debug(ShakeFocusUtil.class.getSimpleName(), "==> tryShakeFocus: no next focus !!!", new Object[0]);
            } else {
                canMove = true;
            }

            if (!canMove) {

                // 无可移动的焦点，晃动当前视图
                ShakeFocusUtil.shakeFocus(mFocusedView, keyCode);
                return true;
            }
        }

        // False means no shake happened: the key was not an arrow, the view was null, or focus can
        // move.
        return false;
    }

    public static boolean isDirectionKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }
}
