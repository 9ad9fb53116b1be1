/*
 * Shows one poster beside a vertical container of text views, all inflated from a layout. These
 * views are sized from the shared config at construction, so the config must already hold a
 * non-zero width and height. Rendering gathers a page of items as the grid wall does and hands
 * them to the binder, which can add rows through addTextView and look them up with getTextChild
 * and indexOfTextChild.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall.posterwall;

import android.content.Context;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import posterwallapi.PosterBinder;
import posterwallapi.PosterRenderer;

import grid.GridConfig;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallMode;

import java.util.ArrayList;
import java.util.List;

public class ListPosterWall<T> extends RelativeLayout implements PosterRenderer<T>, View.OnFocusChangeListener {
    public GridConfig params;
    public PosterBinder<T> binder;

    public View posterView;

    public LinearLayout textContainer;

    public ListPosterWall(Context context, GridConfig params, PosterBinder<T> binder) {
        super(context);
        this.params = params;
        this.binder = binder;

        int colCount = params.getColumnCount();
        int rowCount = params.getRowCount();

        View v = View.inflate(context, R.layout.list_poster_layout, null);
        addView(v);

        textContainer = (LinearLayout) v.findViewById(R.id.list_text);
        posterView = v.findViewById(R.id.poster);

        layoutPosterViews();
    }

    @Override
    public void renderPage(SparseArray<T> array, PosterWallMode mode, int index) {
        if(array != null) {
            int pageSize = params.getPageSize();
            List<T> dataArray = new ArrayList<>();
            for(int i = index * pageSize; i < (index + 1) * pageSize; i ++) {
                T item = array.get(i);
                // As in GridPosterWall, the first missing key ends the page.
                if(item == null) {
                    break;
                }
                dataArray.add(item);
            }
            if(binder != null) {
                binder.bind(this, dataArray, mode);
            }
        }
    }

    public void addTextView(View v, ViewGroup.LayoutParams lp) {
        if(textContainer != null) {
            // A view already in the container is skipped, so binding the same row again neither
            // duplicates it nor registers the listener twice.
            if (textContainer.indexOfChild(v) < 0) {
                textContainer.addView(v, lp);
                v.setOnFocusChangeListener(this);
            }
        }
    }

    // Remaining width next to the poster, whose width is derived from the height
    public final int computeTextWidth() {
        // Width 1920 and height 1000 give a poster width of 1000 × 0.7804878 × 0.6625 ≈ 517.07, so
        // the text width is 1402 after the int cast.
        int parentWidth = params.getWidth();
        return (int) (parentWidth - (params.getHeight() * 0.7804878f * 0.6625f));
    }

    public View getTextChild(int index) {
        // Null when the index is at or past the child count, or when there is no container.
        if(textContainer == null || textContainer.getChildCount() <= index) {
            return null;
        }
        return textContainer.getChildAt(index);
    }

    /**
     * With height 1000, the poster holder becomes 517 by 780, the image copies that size, and the
     * text holder below it gets the remaining 220.
     */
    public void layoutPosterViews() {
        int parentHeight = params.getHeight();

        ViewGroup.LayoutParams lp = textContainer.getLayoutParams();
        lp.width = computeTextWidth();

        lp = posterView.getLayoutParams();
        // The holder below reuses this width through lp, which now points at the poster's
        // parameters.
        lp.width = (int) (parentHeight * 0.7804878f * 0.6625f);

        posterView.setFocusable(false);
        posterView.setFocusableInTouchMode(false);

        View posterHolder = findViewById(R.id.poster_img_holder);
        posterHolder.getLayoutParams().width = lp.width;
        posterHolder.getLayoutParams().height = (int) (parentHeight * 0.7804878f);

        // Copies the holder's size, so it must run after the holder is sized.
        findViewById(R.id.poster_img).getLayoutParams().width = posterHolder.getLayoutParams().width;
        findViewById(R.id.poster_img).getLayoutParams().height = posterHolder.getLayoutParams().height;

        // The text strip takes whatever height the holder leaves, so the two always add up to
        // parentHeight.
        findViewById(R.id.text_holder).getLayoutParams().height = parentHeight - posterHolder.getLayoutParams().height;
        findViewById(R.id.text_holder).setBackgroundColor(getContext().getResources().getColor(R.color.white));

        findViewById(R.id.poster_description_holder).setVisibility(VISIBLE);
        ((TextView) findViewById(R.id.item_poster_title)).setTextColor(getContext().getResources().getColor(R.color.black));
        TextView tv = (TextView) findViewById(R.id.poster_description);

        // Padding is given in raw pixels.
        tv.setPadding(24, 0, 0, 0);

        tv.setTextColor(getContext().getResources().getColor(R.color.poster_score_color));
    }

    public int indexOfTextChild(View v) {
        // Returns -1 when there is no container, the same value indexOfChild uses for not found.
        return textContainer != null ? textContainer.indexOfChild(v) : -1;
    }

    public int getListChildCount() {
        return textContainer != null ? textContainer.getChildCount() : 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
