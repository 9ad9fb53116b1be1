/*
 * Primary and secondary action callbacks, each given the view that triggered it.
 */
package app.view.listener;

import android.view.View;

public interface ViewActionListener {

    void onPrimaryAction(View target);

    void onSecondaryAction(View target);

}
