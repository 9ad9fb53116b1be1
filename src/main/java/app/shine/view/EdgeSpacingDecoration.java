/*
 * Adds gaps between RecyclerView items along one axis. Each inner side gets half the spacing, so
 * two neighbours end up the full spacing apart. The first item instead gets startOffset before it,
 * and the last item gets endOffset after it. The adapter's item count decides which item counts as
 * last.
 */
package app.shine.view;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration{
    public final int spacing;
    public final int startOffset;
    public final int endOffset;
    /**
     * Any non-zero value lays the gaps out as top and bottom; zero uses left and right.
     */
    public final int vertical;

    public EdgeSpacingDecoration(int spacing, int startOffset, int endOffset, int vertical){
        this.spacing = spacing;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Stays 0 without an adapter, so count - 1 is -1 and no position matches the last-item
        // branch.
        int count = 0;
        if(parent.getAdapter() != null){
            count = parent.getAdapter().getItemCount();
        }

        if(vertical != 0){
            if(parent.getChildAdapterPosition(view) == 0){
                outRect.top = startOffset;
                // A single item is both first and last, so its far side takes endOffset. Example:
                // with spacing 20 and count 3, the first item gets bottom 10; with count 1 it gets
                // bottom endOffset.
                outRect.bottom = count == 1 ? endOffset : spacing / 2;
            } else if(parent.getChildAdapterPosition(view) == count - 1){
                outRect.top = spacing / 2;
                outRect.bottom = endOffset;
            }else{
                outRect.top = spacing / 2;
                outRect.bottom = spacing / 2;
            }
        }else{
            Log.d("TitleItemDecoration", "getItemOffsets: " + spacing / 2 );
            if(parent.getChildAdapterPosition(view) == 0){
                outRect.left = startOffset;
                outRect.right = count == 1 ? endOffset : spacing / 2;
            } else if(parent.getChildAdapterPosition(view) == count - 1){
                outRect.left = spacing / 2;
                outRect.right = endOffset;
            }else{
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        }
    }
}
