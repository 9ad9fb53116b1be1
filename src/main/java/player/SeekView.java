package player;

import base.IBaseView;

/** Tip shown over the video at a time point (record-seek and try-see tips). */
public interface SeekView extends IBaseView {

    void setTime(int time);
}
