package offset;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Puts a leading offset (left, top) before the first item of a list only. */
public class OffsetItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;

    public OffsetItemDecoration(int left, int top) {
        this.left = left;
        this.top = top;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left += left;
            outRect.top += top;
        }
    }
}
