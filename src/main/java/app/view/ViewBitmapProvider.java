package app.view;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Turns a view into a bitmap.
 */
public interface ViewBitmapProvider {

    /**
     * 捕获视图，生成图片数据
     *
     * @param view 视图
     * @return 捕获视图，生成图片数据
     */
    Bitmap captureView(View view);

}
