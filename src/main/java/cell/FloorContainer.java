package cell;

import android.view.ViewGroup;

/**
 * A floor wrapper (title plus cells) that tells where its cell group sits among its children.
 */
public interface FloorContainer {
    int getFloorViewIndex();

    ViewGroup getFloorParent();
}
