/*
 * Base view for one recommendation cell. It holds the cell's grid placement (left and top
 * position, span width and height), its tab and cell codes, its show type and its content data. On
 * click it hands one item of that content to jumpUtil. Subclasses choose the item through
 * getCurrentItemIndex and supply a poster through getCurrentPoster. Here those return index 0 and
 * no poster, and setDrawableObserver ignores its argument.
 */
package com.lanvezo.ott.launcher.allcategory.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.launcher.CellClickListener;

import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.voice.view.BestvFrameLayout;

import java.util.List;

import app.shine.view.DrawableObservable;
import app.shine.view.DrawableObserver;

public class AllCategoryRecommendView extends BestvFrameLayout implements CellClickListener, DrawableObserver {

    public int leftPosition;
    public int topPosition;
    public String tabCode;
    public String cellCode;
    public int spanWidth;
    public int spanHeight;
    public int showType;
    public CellDataBean contentData;

    public RecommendViewJumpUtil jumpUtil;


    public String getCellCode() {
        return cellCode;
    }

    @Override
    public CellDataBean getContentData() {
        return contentData;
    }

    public int getLeftPosition() {
        return leftPosition;
    }

    public int getShowType() {
        return showType;
    }

    public int getSpanHeight() {
        return spanHeight;
    }

    public int getSpanWidth() {
        return spanWidth;
    }

    public String getTabCode() {
        return tabCode;
    }

    public int getTopPosition() {
        return topPosition;
    }

    @Override
    public void onClick(View view) {
        if (getContentData() != null) {
            List<ItemBean> items = getContentData().getItems();
            int index = getCurrentItemIndex();

            // The jump happens only when there is content, a non-empty item list and an index
            // below its size. With the default index 0 and three items, items.get(0) is passed on.
            // Otherwise the click does nothing.
            if (items != null && !items.isEmpty() && index < items.size()){
                // jumpUtil is not assigned in this class, so whoever creates the view must set it
                // before clicks arrive.
                jumpUtil.jump(items.get(index));
            }
        }
    }

    public int getCurrentItemIndex() {
        return 0;
    }

    public Drawable getCurrentPoster() {
        return null;
    }

    @Override
    public void setDrawableObserver(DrawableObservable observer) {

    }

    /**
     * Protected, so instances come from subclasses or this package. It passes a null Context to
     * BestvFrameLayout.
     */
    protected AllCategoryRecommendView() {
        super(null);
    }
}
