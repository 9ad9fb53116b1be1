/*
 * Callback receiving the View of a clicked control item.
 */
package ui.callback;

import android.view.View;

/**
 * 控件item点击
 */
public interface ItemClickListener {
    void onItemClick(View v);
}
