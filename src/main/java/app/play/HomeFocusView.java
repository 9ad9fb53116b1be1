/*
 * Extends the home view with three notifications carrying a NavPageFlowListener: channel loaded,
 * recommendations loaded and page refreshed.
 */
package app.play;

import app.home.callback.NavPageFlowListener;

/**
 * 功能：首页焦点视图
 */
public interface HomeFocusView extends HomeView {

    void onChannelLoaded(NavPageFlowListener callback);

    void onRecommendsLoaded(NavPageFlowListener callback, String[] data);

    void onPageRefreshed(NavPageFlowListener callback);
}
