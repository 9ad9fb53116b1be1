package contract;

import android.content.Context;

import cell.CellView;

/**
 * Creates floor cells by show type, takes removed cells back, and says whether a cell of one show
 * type can be reused for another.
 */
public interface CellFactory {
    CellView createView(Context context, int showType);

    void recycle(CellView view);

    boolean isSameCellType(int oldType, int newType);
}
