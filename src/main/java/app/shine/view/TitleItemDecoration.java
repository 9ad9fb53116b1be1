/*
 * Spaces items evenly along one axis. Each item gets spacing / 2 on both sides, so neighbours are
 * the full spacing apart and the first and last items keep half of it at the list edges.
 */
package app.shine.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item half the spacing on both sides along the orientation.
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration{
    public final int spacing;
    /**
     * Any non-zero value, including the default RecyclerView.VERTICAL, uses top and bottom
     * offsets; zero, HORIZONTAL, uses left and right.
     */
    public final int vertical;

    public TitleItemDecoration(int spacing) {
        this(spacing, RecyclerView.VERTICAL);
    }

    public TitleItemDecoration(int spacing, int vertical) {
        this.spacing = spacing;
        this.vertical = vertical;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if(vertical != 0){
            outRect.top = outRect.bottom = spacing / 2;
        }else{
            Log.d("TitleItemDecoration", "getItemOffsets: " + spacing / 2 );
            outRect.left = outRect.right = spacing / 2;
        }

    }
}
