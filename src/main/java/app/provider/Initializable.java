/*
 * Single-method contract for components that need a Context before use.
 */
package app.provider;

import android.content.Context;

public interface Initializable {

    void init(Context context);

}
