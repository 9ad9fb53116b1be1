package app.shine.view;

/**
 * Observable pattern for drawables.
 */
public abstract class DrawableObservable
{
    public DrawableObserver mObserver;

    /**
     * Links this observable with the given observer, detaching the previous one.
     */
    public void setObserver(DrawableObserver observer)
    {
        // The old observer is unlinked only when a different one replaces it, so setting the same
        // observer again just relinks it.
        if (mObserver != null && mObserver != observer)
        {
            mObserver.setDrawableObserver(null);
        }

        mObserver = observer;

        // Passing null leaves no observer linked.
        if (mObserver != null)
        {
            mObserver.setDrawableObserver(this);
        }
    }

    /**
     * @param object an arbitrary object used for communication between the observer and the observable
     */
    public abstract void onUpdate(Object object);
}
