package playerui;

import base.IBaseView;

/** Optional bar a player page puts under the video (see BestvBasePlayer.createBottomView). */
public interface BottomBarView extends IBaseView {

    /** The control bar went away; the bottom bar follows it. */
    void onControlsHidden();
}
