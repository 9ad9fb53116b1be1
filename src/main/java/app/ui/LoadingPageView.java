/*
 * Contract for a view that shows paged channels and programs: callers bind a Controllable, set the
 * LayerType, push ChannelPage or ProgramPage results with a page index, and switch the loading and
 * error dialog display. findChannel looks up a channel by its code.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import task.control.Controllable;

public interface LoadingPageView {

    void bindCallback(Controllable controllable);

    Fragment getFragment();

    boolean isLoading();

    void setLayer(LayerType layer);

    Channel findChannel(String channelCode);

    void showChannels(ChannelPage page, String channelCode, int pageIndex, boolean isScroll);

    void showPrograms(ProgramPage page, String channelCode, int pageIndex);

    void showErrorDialog(ErrorCodeUtils.ErrorType type, String errorCode, String errorMsg);

    void showLoading();

    void hideLoading();

    boolean isAttached();

}
