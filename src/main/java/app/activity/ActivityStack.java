/*
 * Tracks activities whose allowMaxCount() is positive, as weak references listed oldest first plus
 * a live count per canonical class name. pushActivity raises the count and, once past the limit,
 * finishes the oldest live, non-finishing instance of that class before appending; popActivity
 * removes the newest entry for that exact instance and lowers the count.
 */
package app.activity;

import android.app.Activity;

import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityStack {
  public static class InstanceHolder {
    public static ActivityStack instance = new ActivityStack();
  }

  public static ActivityStack getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * Entries whose activity was collected are skipped by every scan but stay listed.
   */
  public final ArrayList<WeakReference<BesTVBaseActivity>> activities = new ArrayList<>();
  public final HashMap<String, Integer> activityCounts = new HashMap<>();

  public void pushActivity(BesTVBaseActivity activity) {
    int maxCount = activity.allowMaxCount();
    if (maxCount > 0) {
      String name = activity.getClass().getCanonicalName();
      // With a limit of 2 the third push counts 3, finishes the oldest instance (back to 2), then
      // appends.
      int count = incrementCount(name);
      if (count > maxCount) {
        finishBottomActivity(name);
      }
      activities.add(new WeakReference(activity));
    }
  }

  public void popActivity(BesTVBaseActivity activity) {
    int maxCount = activity.allowMaxCount();
    if (maxCount > 0) {
      removeTopActivity(activity);
    }
  }

  /**
   * Searches from the oldest entry; the match is removed and uncounted before finish(), so its
   * later popActivity finds nothing and the count is not lowered twice.
   */
  public final void finishBottomActivity(String topActName) {
    LogUtils.debug("ActManager", "==> finishBottomActivity. topActName:" + topActName);
    printActivities();

    WeakReference<BesTVBaseActivity> bottomActRef = null;
    for (int i=0; i<activities.size(); i++) {

      WeakReference<BesTVBaseActivity> ref = activities.get(i);

      BesTVBaseActivity act = ref.get();
      if (act == null || act.isFinishing() || !act.getClass().getCanonicalName().equals(topActName)) continue;

      bottomActRef = ref;
      break;
    }

    // get() is read again because the referent may have been collected since the scan.
    if (bottomActRef != null && bottomActRef.get() != null) {
      BesTVBaseActivity act = bottomActRef.get();
      activities.remove(bottomActRef);
      decrementCount(topActName);
      if (act != null && !act.isFinishing()) act.finish();
    }

    printActivities();
  }

  public final int incrementCount(String actName) {
    Integer curCount = activityCounts.get(actName);
    int newCount;
    if (curCount == null) {
      newCount = 1;

    } else {
      newCount = curCount + 1;
    }

    activityCounts.put(actName, newCount);
    return newCount;
  }

  public final void decrementCount(String actName) {
    Integer curCount = activityCounts.get(actName);
    int newCount;
    if (curCount == null) {
      newCount = 0;

    } else {
      newCount = curCount - 1;
    }

    // Zero removes the key and an unknown name stays absent, so stored counts are always at least
    // 1.
    if (newCount == 0) {
      activityCounts.remove(actName);
    } else {
      activityCounts.put(actName, newCount);
    }
  }

  public final void printActivities() {
    StringBuilder sb = new StringBuilder();
    sb.append("Activities[");
    for(WeakReference<BesTVBaseActivity> ref : activities) {
      Activity act = ref.get();
      if (act == null) continue;

      String actName = act.getClass().getSimpleName();
      sb.append(actName).append(",");
    }
    String logStr = sb.append("]").toString();
    LogUtils.debug("ActManager", "==> printActivities:" + logStr);
  }

  public final void removeTopActivity(BesTVBaseActivity activity) {
    // Walks from the end, matching by identity, and removes only the first hit.
    for (int i=activities.size()-1; i>=0; i--) {

      WeakReference<BesTVBaseActivity> ref = activities.get(i);

      BesTVBaseActivity oldAct = ref.get();
      if (oldAct == null || oldAct != activity) continue;
      LogUtils.debug("ActManager", "==> removeTopActivity:" + activity);
      // found
      activities.remove(ref);

      // update activity counts
      decrementCount(activity.getClass().getCanonicalName());
      break;
    }
  }
}
