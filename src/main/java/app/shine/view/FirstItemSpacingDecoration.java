/*
 * Adds a left gap of spacing only before the item at layout position 0, giving a leading margin
 * while every other item gets no horizontal offset.
 */
package app.shine.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FirstItemSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public FirstItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;

        int pos = parent.getChildLayoutPosition(view);
        if (pos == 0) {
            outRect.left = spacing;
        }
    }
}
