/*
 * Page adapter for a LinearScrollView where each page shows one tab as a StrategyGridView.
 * createPage builds a grid for the tab at a position, makes this adapter its click, focus and
 * hover listener, and wraps it in a FrameLayout. bindPage fills a StrategyGridView with the tab's
 * cells and with the cell data stored for that tab's code.
 */
package app.launcher.tab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.launcher.ui.LinearScrollView;
import com.lanvezo.ott.launcher.ui.StrategyGridView;

import java.util.List;

public class StrategyGridAdapter extends LinearScrollView.PageAdapter {

    public StrategyGridAdapter(int pageGap, int pageHeight, int pageWidth) {
        super(pageGap, pageHeight, pageWidth);
    }

    @Override
    public View createPage(ViewGroup parent, int position) {
        FrameLayout layout = new FrameLayout(parent.getContext());

        StrategyGridView pageView = new StrategyGridView(parent.getContext(), tabs.get(position));
        pageView.setItemOnClickListener(this);
        pageView.setItemOnFocusChangeListener(this);
        pageView.setItemOnHoverChangeListener(this);
        // The grid is sized pageWidth wide and pageGap high.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(pageWidth, pageGap);

        int count = getTabCount();
        // Every page but the last gets a bottom margin of pageHeight. With 3 tabs, positions 0 and
        // 1 get pageHeight and position 2 gets 0.
        int m = position == (count-1) ? 0 : pageHeight;
        lp.setMargins(0, 0, 0, m);
        layout.addView(pageView, lp);

        return layout;
    }

    @Override
    public void bindPage(View page, int position) {
        TabBean tabBean = tabs.get(position);
        // Binding happens only when the given page is itself a StrategyGridView and a tab exists
        // at that position. Item data is applied only when cellsByTab holds data for the tab's
        // code.
        if(page instanceof StrategyGridView) {
            StrategyGridView view = (StrategyGridView)page;
            if(tabBean != null ) {
                bindCells(view, tabBean.getCells());
                List<CellDataBean> bindData = cellsByTab.get(tabBean.getCode());
                if(bindData != null)
                    bindItemBeans(view, bindData);
            }
        }
    }


    public final void bindItemBeans(StrategyGridView pageView, List<CellDataBean> bindData ) {
        pageView.setItemBeanList(bindData);
    }

    public final void bindCells(StrategyGridView pageView, List<CellBean> cells) {
        // A null list, or one equal to the cells already shown, leaves the grid untouched and
        // avoids rebuilding the child views.
        if (cells == null || cells.equals(pageView.getCellBeans()))
            return;

        // Old children are removed before the new cell list is stored and each cell is added, so
        // cells from a previous tab never stay behind.
        pageView.removeAllViews();

        pageView.setCellBeans(cells);

        for (CellBean cell : cells) {
            pageView.addCell(cell);
        }
    }

}
