/*
 * Contract for a component that is told of an activity's lifecycle and user events, and reaches
 * that activity, its dialog permission, playback stop and throttle interval through the
 * ActivityHost given to setCallback.
 */
package app.countdown2;

import android.app.Activity;

public interface ActivityLifecycleHandler {
    void setCallback(ActivityHost iCallback);

    void clearCallback(Activity activity);

    void onActivityNewIntent();

    void onActivityCreate();

    void onActivityRestart();

    void onActivityResume();

    void onActivityPause();

    void onUserIntraction();

    void onActivityDestroy();

    interface ActivityHost {
        /**是否弹出提示框*/
        boolean canShowDialog();

        /**结束当前播放*/
        void stopPlay();

        /**获取Activity的短时内频繁跳转的间隔时间阀值*/
        int getThrottleIntervalMin();

        /**Activity的上下文*/
        Activity getAttach();
    }
}
