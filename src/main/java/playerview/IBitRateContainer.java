package playerview;

import com.lanvezo.ott.data.entity.player.BitRateData;

import base.IBaseView;

/** Bit-rate box of the player: a tip line and the rate chooser. */
public interface IBitRateContainer extends IBaseView {

    boolean isTipShowing();

    void hideTip();

    boolean isControlShowing();

    boolean hasBitRates();

    void setBitRateData(BitRateData data);

    void setSelectBitRate(String bitRate);

    void showTipMode();

    void hideAll();

    void showAll();
}
