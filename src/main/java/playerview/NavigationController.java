/*
 * Starts, stops and refreshes navigation and opens resource pages or channels inside an activity.
 * It must be joined to a player, a smart play control and an activity through bind(). It exposes
 * the main and sub channel list views and is also a ReportCallback.
 */
package playerview;

import androidx.fragment.app.FragmentActivity;

import com.lanvezo.ott.ui.model.NavParam;

public interface NavigationController extends ReportCallback {
    void start();
    void navigate(FragmentActivity context, String folderName, String resName, String layoutName, NavParam navParam);
    void navigateToChannel(FragmentActivity context, String resName, String channelNo, NavParam navParam);
    void stop();
    void refresh();
    void release();
    void onLoadingCompleted();
    ChannelListView getChannelListView();
    ChannelListView getSubChannelListView();
    void bind(PlayerController player, SmartPlayControl smartPlayControl, FragmentActivity context);
    PlayerCallback getPlayerCallback();
}
