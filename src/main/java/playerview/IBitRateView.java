package playerview;

import base.IBaseView;

/** Text line with the two bit-rate numbers. */
public interface IBitRateView extends IBaseView {

    void setBitRateInfo(int first, int second);
}
