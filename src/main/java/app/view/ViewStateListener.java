package app.view;

import android.view.View;

/**
 * Notified when a view's boolean state changes.
 */
public interface ViewStateListener {

    /**
     * 界面状态值发生变化
     * @param view 视图
     * @param state 状态
     */
    void onViewStateChanged(View view, boolean state);
}
