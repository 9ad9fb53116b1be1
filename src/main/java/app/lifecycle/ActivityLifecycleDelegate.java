/*
 * Keeps activityCount, which release raises and onStart lowers, and reports the app in the
 * foreground while it is positive; release always forwards, onStart forwards only once the count
 * falls to 0 or below.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Context;

import app.provider.ActivityTracker;

import com.therouter.TheRouter;

import java.util.Observable;

/**
 * Singleton that forwards ActivityTracker calls to the implementation from TheRouter. When
 * none is registered every call does nothing and getCurrentActivity returns null.
 */
public class ActivityLifecycleDelegate extends Observable implements ActivityTracker{

    public static final ActivityLifecycleDelegate instance = new ActivityLifecycleDelegate();
    /**
     * Looked up once when the singleton is built; an implementation registered later is never
     * used.
     */
    public final ActivityTracker delegate = TheRouter.get(ActivityTracker.class);
    /**
     * Starts at 0, so isInForeground is false until release runs; onStart may push it below 0.
     */
    public int activityCount = 0;

    public static ActivityLifecycleDelegate getInstance(){
        return instance;
    }

    @Override
    public void init(Context app) {
        if(delegate != null){
            delegate.init(app);
        }
    }

    @Override
    public void onUserIntraction() {
        if(delegate != null){
            delegate.onUserIntraction();
        }
    }

    @Override
    public void onStart() {
        activityCount--;
        // Example: from 2 the count drops to 1 and nothing is forwarded; from 1 it drops to 0 and
        // the delegate's onStart runs.
        if(activityCount<=0 && delegate != null){
            delegate.onStart();
        }
    }

    @Override
    public void attachActivity(Activity activity) {
        if(delegate != null){
            delegate.attachActivity(activity);
        }
    }

    @Override
    public void detachActivity(Activity activity) {
        if(delegate != null){
            delegate.detachActivity(activity);
        }
    }

    @Override
    public void release() {
        activityCount++;
        if(delegate != null){
            delegate.release();
        }
    }

    @Override
    public Activity getCurrentActivity() {
        if(delegate != null){
            return delegate.getCurrentActivity();
        }
        return null;
    }

    public boolean isInForeground() {
        return activityCount>0;
    }
}
