/*
 * Contract for tracking activities through attach and detach calls, exposing the current one, and
 * receiving start, interaction and release notices.
 */
package app.provider;

import android.app.Activity;
import android.content.Context;

import com.therouter.inject.Singleton;

@Singleton
public interface ActivityTracker {

    void onStart();

    void attachActivity(Activity activity);

    void detachActivity(Activity activity);

    void release();

    Activity getCurrentActivity();

    void init(Context context);

    void onUserIntraction();

}
