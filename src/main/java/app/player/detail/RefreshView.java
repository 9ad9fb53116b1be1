/*
 * View contract adding only a restore operation to IBaseView.
 */
package app.player.detail;

import base.IBaseView;

public interface RefreshView extends IBaseView {

    void restore();
}
