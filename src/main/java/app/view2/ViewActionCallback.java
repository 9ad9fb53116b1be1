package app.view2;

import android.view.View;

public interface ViewActionCallback {
    void onViewAction(View v, ViewAction action, boolean flag);
}
