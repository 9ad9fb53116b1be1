/*
 * Callback that receives a grid, the selected item view and its position.
 */
package valtaria.presenter;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemSelectListener {


    void onItemSelected(ViewGroup parent , View child, int position);
}
