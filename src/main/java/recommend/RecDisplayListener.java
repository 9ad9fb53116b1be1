package recommend;

import android.view.View;

import com.lanvezo.online.model.VideoDetailRowBean;

/**
 * Told when a recommendation row of the detail page is shown, with the row's view and bean.
 */
public interface RecDisplayListener {
    void onRecDisplay(View view, VideoDetailRowBean rowBean);
}
