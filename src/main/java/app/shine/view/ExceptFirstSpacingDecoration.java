/*
 * Puts a left gap of spacing before every item except the one at layout position 0, so gaps appear
 * only between horizontally adjacent items.
 */
package app.shine.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ExceptFirstSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public ExceptFirstSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;

        int pos = parent.getChildLayoutPosition(view);
        if (pos == 0) {
            // Replaces the value set above so the leading item sits flush.
            outRect.left = 0;
        }
    }
}
