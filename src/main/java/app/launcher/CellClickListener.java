/*
 * Click listener that also exposes the cell data bean it acts on.
 */
package app.launcher;

import android.view.View;

import com.lanvezo.ott.data.entity.launcher.CellDataBean;

public interface CellClickListener extends View.OnClickListener {
     CellDataBean getContentData();
}
