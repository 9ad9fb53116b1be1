/*
 * Contract for a reusable item view: it holds data, exposes its View, and can be released.
 */
package app.ui.detail;

import android.view.View;

public interface ItemView {
    void setData(Object data);
    View    get();
    void release();
    Object getData();
}
