package playerview;

import android.graphics.Bitmap;

import java.util.List;

import base.IBaseView;

/** Progress/control bar of the full-screen player: stepping seek and seek-preview thumbnails. */
public interface IPlayerControlBar extends IBaseView {

    void setPreviewBitmaps(List<Bitmap> bitmaps, int columns, int rows, int frameWidth, int frameHeight);

    void resetStepCount();

    int stepForward();

    int stepBackward();
}
