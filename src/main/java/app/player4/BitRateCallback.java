/*
 * Base control that is told which bit rate entity was selected.
 */
package app.player4;

import com.lanvezo.ott.data.entity.player.BitRateEntity;

import base.BaseControl;

public interface BitRateCallback extends BaseControl {
    void onBitRateSelected(BitRateEntity bitRateEntity);
}
