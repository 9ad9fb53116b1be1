/*
 * Callback notified with the new index whenever an index changes.
 */
package app.view.listener;

public interface IndexListener {

    void onIndexChanged(int index);

}
