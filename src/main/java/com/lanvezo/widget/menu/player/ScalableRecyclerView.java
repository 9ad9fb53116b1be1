/*
 * Extends RecyclerView so that the focused child is drawn after all others and is not covered by
 * its neighbours. onDraw records the focused child's index for the frame. getChildDrawingOrder
 * then swaps that child with the last one in the draw order; it is consulted because the
 * constructor turns child drawing order on.
 */
package com.lanvezo.widget.menu.player;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with item scaled feature
 */
public class ScalableRecyclerView extends RecyclerView {
    public int focusedChildIndex;

    public ScalableRecyclerView(Context context) {
        this(context, null);
    }

    public ScalableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        enableChildDrawingOrder();
    }

    public final void enableChildDrawingOrder() {
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void onDraw(Canvas c) {
        /* find the focused child */
        View v = getFocusedChild();
        // Recorded here because onDraw runs before the children are drawn, so getChildDrawingOrder
        // sees this frame's value. With no focused child, indexOfChild gives -1 and the natural
        // order is kept.
        focusedChildIndex = indexOfChild(v);

        super.onDraw(c);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Example: five children with index 1 focused are drawn in the order 0, 4, 2, 3, 1, so
        // child 1 comes last and child 4 takes its slot.
        if (focusedChildIndex < 0) {
            return i;
        } else if (i == childCount - 1) {
            if (focusedChildIndex <= i)
                return focusedChildIndex; // put the focused child to draw at last
            else
                return i;
        } else if (i == focusedChildIndex) {
            return childCount - 1; // swap with the last child
        } else {
            return i; // others keep the same
        }
    }
}
