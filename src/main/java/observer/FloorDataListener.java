package observer;

import com.lanvezo.ott.data.entity.floor.FloorCollection;

import java.util.List;

/**
 * Told when the floors of a tab have been loaded and handed to the floor list.
 */
public interface FloorDataListener {
    void notifyFloorDataReceived(String tabCode, List<? extends FloorCollection> floors);
}
