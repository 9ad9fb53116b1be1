package app.util;

import com.lanvezo.ott.data.entity.stream.Floor;

/**
 * Measures a floor for the screen it is shown on (the floor keeps the result in its
 * measureFloorParams). The launcher's content view supplies it when loading a tab's floors.
 */
public interface FloorMeasurer {
    void measure(Floor floor);
}
