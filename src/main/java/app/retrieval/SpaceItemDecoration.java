/*
 * Gives each RecyclerView child a right gap of rightSpacing pixels and zero offset on the other
 * sides, the last item included.
 */
package app.retrieval;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 设置RecyclerView子项的右侧间隔
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int rightSpacing;

    public SpaceItemDecoration(int rightSpacing) {
        this.rightSpacing = rightSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Whatever the superclass set is overwritten on all four sides.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = 0;
        outRect.right = rightSpacing;

        outRect.bottom = 0;
        outRect.top = 0;
    }
}
