/*
 * Starts a screen saver after an idle period while an activity that permits it is in front. A
 * single static instance is created by init only when the local switch is on. It owns task 1 on
 * the shared global timer thread, whose callback tries to launch the screen saver and re-evaluates
 * the timer when that fails. The static notify methods forward lifecycle events to the instance
 * and do nothing before init or after release. The shown activity sits in a static weak reference,
 * and updateTimer resets task 1 when that activity permits a screen saver and pauses it otherwise.
 * Images come from advertising, then marketing sources, with a bundled drawable as the fallback.
 */
package app.screensaver2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem;
import com.lanvezo.ott.screensaver.loader.MarketingContentLoader;
import com.lanvezo.ott.screensaver.view.ScreenSaverActivity;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.TimerThread2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.lifecycle.ActivityLifecycleDelegate;
import app.screensaver3.AdScreenSaverLoader;
import app.screensaver3.ScreenSaverImageCollector;

/**
 * 屏保管理：允许屏保的activity显示时开始计时，计时到期后启动屏保
 */
public class ScreenSaverManager {
    public static final String tag = "a";
    /**
     * A weak reference, so the stored activity can still be garbage collected. It is static, is
     * set on show, and is cleared on hide and destroy.
     */
    public static WeakReference<Activity> activityRef;
    /**
     * The timer thread shared through GlobalContext. Every call here uses task id 1, and destroy
     * nulls this field after shutting that task down.
     */
    public TimerThread2 timer;

    /**
     * The idle task is registered immediately, so a created manager is already counting.
     */
    public static ScreenSaverManager create() {
        ScreenSaverManager screenSaverManager = new ScreenSaverManager();
        screenSaverManager.initTimer();
        return screenSaverManager;
    }

    /**
     * Stays null until init succeeds, and release sets it back to null. Every static notify method
     * checks it first.
     */
    public static ScreenSaverManager instance;

    public static void release() {
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }

    /**
     * The wait is read in seconds and converted to milliseconds, so 300 becomes 300000. When the
     * launch attempt returns false, updateTimer resets or pauses the task depending on whether an
     * allowed activity is still shown.
     */
    public void initTimer() {
        int duration = com.lanvezo.ott.screensaver.ScreenSaverManager.getInstance().getLocalWaitTimeInSec();
        timer = GlobalContext.getInstance().getTimerThread();
        timer.addTask(1, 1000L * duration, new Runnable() {
            @Override
            public void run() {
                boolean startRst = tryStartScreenSaver();
                if (!startRst) {
                    updateTimer();
                }
            }
        });
    }

    /**
     * Multiplying by 1000L keeps the product in long arithmetic: 600 gives 600000. After destroy
     * the timer is null and this does nothing.
     */
    public final void setDuration(int sec) {
        if (timer != null) {
            timer.setDuration(1, sec * 1000L);
        }
    }

    public static void setScreenSaverDuration(int sec) {
        if (instance != null) {
            instance.setDuration(sec);
        }
    }

    /**
     * Repeated calls are ignored. If the local switch is off, instance stays null and every notify
     * call becomes a no-op.
     */
    public static void init() {
        if (instance != null) {
            LogUtils.debug(tag, "[init] already init", new Object[0]);
            return;
        }

        boolean onOff = com.lanvezo.ott.screensaver.ScreenSaverManager.getInstance().isLocalSwitchOn();
        if (!onOff) {
            LogUtils.debug(tag, "[init] module is disabled", new Object[0]);
            return;
        }
        instance = ScreenSaverManager.create();
    }

    /**
     * Replaces the stored reference without checking it. updateTimer then decides through
     * isAllowedActivity whether the countdown restarts or pauses.
     */
    public final void onActivityShow(Activity activity) {
        LogUtils.debug(tag, "[activityShow] activity=" + activity, new Object[0]);
        activityRef = new WeakReference<>(activity);
        updateTimer();
    }

    public static void notifyActivityShow(Activity activity) {
        if (instance != null) {
            instance.onActivityShow(activity);
        }
    }

    /**
     * Clears the reference no matter which activity is hiding. With no current activity,
     * updateTimer pauses task 1.
     */
    public final void onActivityHide() {
        Activity activity = activityRef == null ? null : activityRef.get();
        LogUtils.debug(tag, "[activityHide] activity=" + activity, new Object[0]);
        activityRef = null;
        updateTimer();
    }

    public static void notifyActivityHide() {
        if (instance != null) {
            instance.onActivityHide();
        }
    }

    /**
     * Restarts the idle countdown with resetTime on task 1, so each key press or touch pushes the
     * screen saver back by a full wait.
     */
    public final void onUserInteraction() {
        LogUtils.debug(tag, "[userIntraction]", new Object[0]);
        timer.resetTime(1);
    }

    public static void notifyUserInteraction() {
        if (instance != null) {
            instance.onUserInteraction();
        }
    }

    /**
     * Resumes the countdown only while an allowed activity is current. Otherwise the task stays
     * paused.
     */
    public final void unpause() {
        Activity activity = getCurrentActivity();
        LogUtils.debug(tag, "[unpause] activity=" + activity, new Object[0]);
        if (activity == null) {
            return;
        }
        if (timer != null) {
            timer.resetTask(1);
        }
    }

    public static void notifyUnpause() {
        if (instance != null) {
            instance.unpause();
        }
    }

    /**
     * Same guard as unpause: with no allowed activity in front, the task is left as it is.
     */
    public final void pause() {
        Activity activity = getCurrentActivity();
        LogUtils.debug(tag, "[pause] activity=" + activity, new Object[0]);
        if (activity == null) {
            return;
        }
        if (timer != null) {
            timer.pauseTask(1);
        }
    }

    public static void notifyPause() {
        if (instance != null) {
            instance.pause();
        }
    }

    public static void launchScreenSaver(Context context, ScreenSaverItem resourceItem) {
        startScreenSaverActivity(context, resourceItem);
    }

    /**
     * 更新计时器
     */
    public final void updateTimer() {
        if (timer == null) {
            return;
        }
        // Each show of an allowed activity restarts the full wait through resetTask. Any other
        // state pauses the task, so the screen saver cannot start over a disallowed screen.
        Activity currActivity = getCurrentActivity();
        boolean activityShow = currActivity != null;
        if (!activityShow) {
            timer.pauseTask(1);
        } else {
            timer.resetTask(1);
        }
    }

    /**
     * 获取当前显示且允许屏保的activity
     */
    public static Activity getCurrentActivity() {
        // Returns null when no reference was stored, when the activity was collected, or when it
        // does not permit a screen saver.
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity != null && isAllowedActivity(activity)) {
            // outer allowed
        } else {
            activity = null;
        }

        return activity;
    }

    /**
     * Only instances of the app's base activity class can qualify, and only if allowScreenSaver
     * returns true. Any other activity gives false, and so does null, because
     * Class.isInstance(null) is false.
     */
    public static boolean isAllowedActivity(Activity activity) {
        boolean allowed = false;
        if (BesTVBaseActivity.class.isInstance(activity)) {
            allowed = ((BesTVBaseActivity) activity).allowScreenSaver();
            String className = activity.getComponentName().getClassName();
            LogUtils.debug(tag, "[isAllowedActivity] activity className=" + className + ", allowed=" + allowed, new Object[0]);
        }

        return allowed;
    }

    /**
     * The images are loaded before the activity check. Checks run in this order: allowed activity,
     * image count, local switch. True is returned only after the screen saver activity is started,
     * and that result stops the timer callback from calling updateTimer.
     */
    public boolean tryStartScreenSaver() {
        LogUtils.debug(tag, "[startScreenSave]", new Object[0]);
        ScreenSaverItem item = loadScreenSaverItem();
        Activity activity = getCurrentActivity();
        if (activity == null) {
            LogUtils.warn(tag, "[startScreenSave] no valid activity", new Object[0]);
            return false;
        }

        int numOfImg = item.getImgs() == null ? 0 : item.getImgs().size();
        if (numOfImg <= 0) {
            LogUtils.warn(tag, "[startScreenSave] no available resource", new Object[0]);
            return false;
        }

        boolean enabled = com.lanvezo.ott.screensaver.ScreenSaverManager.getInstance().isLocalSwitchOn();
        if (!enabled) {
            LogUtils.debug(tag, "[startScreenSave] module is disabled", new Object[0]);
            return false;
        }
        startScreenSaverActivity(activity, item);
        return true;
    }

    public static void startScreenSaverActivity(Context context, ScreenSaverItem item) {
        ScreenSaverActivity.start(context, item);
    }

    public final void destroy() {
        LogUtils.debug(tag, "[destroy]", new Object[0]);
        activityRef = null;
        if (timer != null) {
            timer.shutdown(1);
            timer = null;
        }
    }

    /**
     * Attaches the activity the lifecycle delegate reports as current. It returns early unless
     * that activity is allowed, and calls onActivityShow only when isInForeground returned false.
     */
    public static void tryAttachCurrentActivity() {
        if (instance != null) {
            ActivityLifecycleDelegate lifecycle = ActivityLifecycleDelegate.getInstance();
            Activity activity = lifecycle.getCurrentActivity();
            boolean isPaused = lifecycle.isInForeground();
            LogUtils.debug(tag,
                    String.format("[tryAttachCurrentlyActivity] activity=%s, isPaused=%s", activity, isPaused),
                    new Object[0]);
            if (!isAllowedActivity(activity)) {
                return;
            }
            if (!isPaused) {
                instance.onActivityShow(activity);
            }
        }
    }


    /**
     * Advertising images come first, then marketing images: 2 ads and 3 marketing images give a
     * list of 5 in that order. With 0 and 0 the list is the single default image, so the result
     * always holds at least one image. A loaded marketing item keeps its other settings and only
     * its image list is replaced. Without one, a new item is built.
     */
    public static ScreenSaverItem loadScreenSaverItem() {
        List<ScreenSaverImage> advertisingList = loadAdvertisingImages();
        MarketingContentLoader marketingLoader = new MarketingContentLoader();
        ScreenSaverItem resourceItem = marketingLoader.loadMarketingData();
        List<ScreenSaverImage> marketingList = resourceItem != null ? resourceItem.getImgs() : null;
        int advertisingListSize = advertisingList != null ? advertisingList.size() : 0;
        int marketingListSize = marketingList != null ? marketingList.size() : 0;
        LogUtils.debug(tag, "[loadScreenSaverData] marketSize=" + marketingListSize + ", advertisingSize=" + advertisingListSize, new Object[0]);
        ArrayList<ScreenSaverImage> screenSaverImageList = new ArrayList<>();

        if (advertisingListSize > 0) {
            screenSaverImageList.addAll(advertisingList);
        }

        if (marketingListSize > 0) {
            screenSaverImageList.addAll(marketingList);
        }


        if (marketingListSize > 0 || advertisingListSize > 0) {
            // do nothing
        } else {
            List<ScreenSaverImage> defaultImages = loadDefaultImages();
            screenSaverImageList = new ArrayList<>(defaultImages);
        }

        if (resourceItem != null) {
            resourceItem.setImgs(screenSaverImageList);
        } else {
            resourceItem = createScreenSaverItem(screenSaverImageList);
        }

        return resourceItem;
    }

    public static List<ScreenSaverImage> loadDefaultImages() {
        List<ScreenSaverImage> imgs = new ArrayList<>();

        Context context = GlobalContext.getInstance().getContext();

        Uri imageUri = Uri.parse(
                "android.resource://" + context.getResources().getResourcePackageName(R.drawable.ic_default_screen_saver) + "/" +
                        context.getResources().getResourceTypeName(R.drawable.ic_default_screen_saver) + "/" +
                        context.getResources().getResourceEntryName(R.drawable.ic_default_screen_saver));
        LogUtils.debug(tag, "[loadDefaultDrawable], imageUri: " + imageUri + ", resId: 2131231182", new Object[0]);

        ScreenSaverImage screenSaverImage = new ScreenSaverImage();
        screenSaverImage.setDesc("default");
        screenSaverImage.setId(String.valueOf(R.drawable.ic_default_screen_saver));
        screenSaverImage.setUrl(imageUri.toString());
        imgs.add(screenSaverImage);

        return imgs;

    }

    public static ScreenSaverItem createDefaultItem() {
        return createScreenSaverItem(loadDefaultImages());
    }

    /**
     * The collector is given a single source, the advertising loader.
     */
    public static List<ScreenSaverImage> loadAdvertisingImages() {
        Context context = GlobalContext.getInstance().getContext();
        ScreenSaverImageCollector collector = new ScreenSaverImageCollector(context);
        collector.addSource(new AdScreenSaverLoader());
        return collector.loadAll();
    }

    /**
     * Fills in fixed defaults for an item that has no marketing settings: animation 1, and
     * direction keys handled with looping enabled.
     */
    public static ScreenSaverItem createScreenSaverItem(List<ScreenSaverImage> imgs) {
        ScreenSaverItem.DirectionKey dk = new ScreenSaverItem.DirectionKey();
        dk.setHandle(true);
        dk.setLoop(true);

        ScreenSaverItem item = new ScreenSaverItem();
        item.setAnimation(1);
        item.setDirectionKey(dk);
        item.setImgs(imgs);

        return item;
    }
}
