package app.shine.view;

/**
 * Interface for drawable-to-observer communication.
 */
public interface DrawableObserver
{
    /**
     * Sets the parent observable of this drawable.
     */
    void setDrawableObserver(DrawableObservable drawableObservable);
}
