/*
 * Home screen callbacks: the inherited data and shortcut events plus exit and refresh signals.
 */
package app.home.callback;

public interface HomeActionListener extends HomeDataListener {

    void onHomeExit();

    void onHomeRefresh();

}
