package app.floor;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one floor (row) of a floor list: bind fills it with its collection; the other hooks
 * do nothing unless a floor type needs them.
 */
public abstract class FloorViewHolder<T> extends RecyclerView.ViewHolder {
    private boolean paused = false;

    public FloorViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * @param roundCorner  whether the floor's posters have round corners (or its row scrolls)
     * @param titleVisible whether the floor shows (highlights) its title
     * @param position     the floor's adapter position
     */
    public abstract void bind(T item, boolean roundCorner, boolean titleVisible, int position);

    public void setFocused(boolean focused) {
    }

    public void reset() {
    }

    public void setRoundCornerSize(float size) {
    }

    /** Gives back what the holder keeps (pictures, players) when it is recycled. */
    public void release() {
    }

    /** Extra release on low-memory devices. */
    public void releaseOnLowMemory() {
    }

    /** The page is paused (or resumed); floors that play previews stop them while paused. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }
}
