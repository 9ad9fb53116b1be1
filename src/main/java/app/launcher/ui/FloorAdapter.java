/*
 * Places the floor entries first and the inherited items after them in one position range;
 * getItemCount adds the two sizes and logs the total on every call.
 */
package app.launcher.ui;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.data.entity.stream.Floor;

import java.util.ArrayList;
import java.util.List;

public abstract class FloorAdapter<Vh extends RecyclerView.ViewHolder, T extends Floor> extends BaseListAdapter<Vh, T> {


    public List<T> floors = new ArrayList<>();

    /**
     * With 3 floors and 5 items, position 2 returns floors[2], position 4 returns items[1], and 8
     * or -1 returns null.
     */
    public T getFloor(int position) {
        if (position>=0 && position< getFloorCount()) {
            return floors.get(position);
        } else if (position >= 0 && position < getItemCount()) {
            return items.get(position - getFloorCount());
        } else {
            return null;
        }
    }

    public int getFloorCount(){
        return floors != null ? floors.size() : 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        count += getFloorCount();
        count += getListSize();
        Log.d("FloorBeanAdapter", "getItemCount: "+count);
        return count;
    }
}
