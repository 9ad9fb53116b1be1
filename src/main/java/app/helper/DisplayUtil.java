/*
 * Screen and layout helpers for list focus handling. Views are first mapped to their list item
 * container by getListItemView, then measured in window coordinates against the size of the
 * default display. The visibility checks combine the view's global visible rect with its window
 * position, optionally shifted by a planned vertical scroll.
 */
package app.helper;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.VipAdRecommendView;
import com.lanvezo.widget.floor.child.HisOrFavVerticalView;

public class DisplayUtil {
    // Return the parent view for certain child views, otherwise the child itself
    public static View getListItemView(View child) {
        // Only the direct parent is checked, so a deeper ancestor of these types is not found; a
        // child with no parent is returned itself.
        View lvView = child;
        if (child.getParent() instanceof VipAdRecommendView) {
            lvView = (VipAdRecommendView) child.getParent();
        } else if (child.getParent() instanceof HisOrFavVerticalView) {
            lvView = (HisOrFavVerticalView) child.getParent();
        } else if ((child.getParent() != null)
                && ((View) child.getParent()).getId() == R.id.video_list) {
            lvView = (View) child.getParent();
        }
        return lvView;
    }

    // Return the rect moved by the item view's left/top/right/bottom,
    // with top and bottom additionally shifted by offset
    public static Rect getOffsetRect(Rect rect, View view, int offset) {
        // rect.left and rect.top act as an origin, the item's parent-relative edges are added to
        // them, and rect.right and rect.bottom are ignored. Example: origin (10, 20), item edges
        // left 5 top 30 right 105 bottom 80, offset 4 give (15, 54, 115, 104).
        final View temp = DisplayUtil.getListItemView(view);
        return new Rect(rect.left + temp.getLeft(), rect.top + temp.getTop() + offset, rect.left
                + temp.getRight(), rect.top + temp.getBottom() + offset);
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Pixel size of the default display as seen from this context, not the size of the view's
        // window.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /*
     * Return true if the child is fully visible and, after a vertical shift by the given
     * amount, its bottom is still within the screen height, otherwise false
     */
    public static boolean isFullyDisplayedAfterScroll(View child, int verticalDirectionTrasnlate) {
        if ((child == null) || (child.getContext() == null)) {
            return false;
        }

        // Measurements use the item container, while the null checks apply to the child passed in.
        final View temp = getListItemView(child);
        final int childHeight = temp.getHeight();
        final int childWidth = temp.getWidth();
        final int displayHeight = getScreenHeight(child.getContext());
        final int[] location = new int[2];
        temp.getLocationInWindow(location);
        // Only the vertical edges are shifted; horizontal position plays no part in the result.
        final Rect windowRect = new Rect(location[0], location[1] + verticalDirectionTrasnlate,
                location[0] + childWidth, location[1] + childHeight + verticalDirectionTrasnlate);
        LogUtils.debug("DisplayUtil", "isChildFullDisplayedInVerticalDirectionOnScreenAfterScroll"
                + " y = " + location[1] + " windowRect = " + windowRect.toShortString(), new Object[0]);
        final Rect outRect = new Rect();
        temp.getGlobalVisibleRect(outRect);
        // The item must be vertically unclipped now, and its shifted bottom must fit the screen.
        // Example: window y 900, height 200 and shift 100 give a bottom of 1200, which fails on a
        // 1080-pixel screen even though the item is fully visible now.
        final boolean result = (outRect.height() >= childHeight)
                && (windowRect.bottom <= displayHeight);
        LogUtils.debug("DisplayUtil", "isChildFullDisplayedInVerticalDirectionOnScreenAfterScroll"
                + " " + result + " scroll = " + verticalDirectionTrasnlate + " outRect = "
                + outRect.toShortString() + " childHeight = " + childHeight, new Object[0]);
        return result;
    }

    public static boolean isFullyDisplayed(View view) {
        // Zero shift, so only the current position is tested.
        return isFullyDisplayedAfterScroll(view, 0);
    }

    public static boolean isTopAlignedWithParent(View targetView, View parentView) {
        if ((parentView == null) || (targetView == null) || (targetView.getContext() == null)) {
            return false;
        }

        final View temp = getListItemView(targetView);
        final int[] location = new int[2];
        temp.getLocationInWindow(location);
        final int target1Top = location[1];
        final int[] location2 = new int[2];
        parentView.getLocationInWindow(location2);
        final int target2Top = location2[1];
        LogUtils.debug("DisplayUtil", "isChildTopFullDisplayInInVerticalDirectionOnParentView"
                + " targetViewTop = " + target1Top + " parentTop = " + target2Top, new Object[0]);
        // Exact pixel equality of window y positions; the parent is compared as given, without
        // getListItemView.
        return target1Top == target2Top;
    }
}
