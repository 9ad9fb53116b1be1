/*
 * A ViewProvider that attaches to and detaches from a Context and is wired to a schedule listener
 * and a navigation controller.
 */
package playerview;

import android.content.Context;

public interface PlayerNavigator extends ViewProvider{
    void attach(Context context);
    void detach();
    void setScheduleListener(ScheduleListener listener);
    void setNavigationController(NavigationController controller);
}
