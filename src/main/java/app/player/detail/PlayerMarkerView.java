/*
 * Marker interface that adds nothing to IBaseView.
 */
package app.player.detail;

import base.IBaseView;

public interface PlayerMarkerView extends IBaseView {

}
