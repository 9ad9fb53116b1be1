/*
 * Action view whose playNext is an optional no-op by default.
 */
package app.player.detail;

import base.IBaseView;

public interface ActionView extends IBaseView {

    default void playNext() {
    }
}
