package app.launcher.tab;

import android.content.Context;

/**
 * 全部分类UI事件监听
 */
public interface CategoryListener {

    /**
     * 通知按屏幕尺寸布局底图
     */
    void onLayoutNeeded(Context context, int bgRes, int width, int height);

    /**
     * 通知拉取数据
     */
    void onDataRequested();

}
