package context;

import android.content.Context;

/**
 * The context provider.
 */
public interface ContextProvider {

    /**
     * Gets the context.
     *
     * @return The context object.
     */
    Context getContext();
}
