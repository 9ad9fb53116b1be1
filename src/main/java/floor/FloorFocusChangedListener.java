package floor;

import android.view.View;

import com.lanvezo.ott.data.entity.stream.Floor;

/**
 * Told when focus moves from a cell of one floor to a cell of another (or the same) floor:
 * the child, floor view and floor data before and after.
 */
public interface FloorFocusChangedListener {
    void onFloorFocusChange(View fromChild, View fromFloorView, Floor fromFloor,
                            View toChild, View toFloorView, Floor toFloor);
}
