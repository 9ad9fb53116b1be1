package cell;

import android.view.View;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;

import wa.RecommendBindable;

/**
 * One cell of a floor. The floor creates it from the cell factory by show type, hands it the floor
 * and binds the recommend at its position.
 */
public interface CellView extends RecommendBindable<Recommend> {
    /** The cell itself as a view; every cell is a view. */
    default View asView() {
        return (View) this;
    }

    default View getView() {
        return asView();
    }

    int getShowType();

    Floor getFloor();

    void setFloor(Floor floor);

    void setPageVisibilityInterface(PageVisibilityInterface pageVisibilityInterface);
}
