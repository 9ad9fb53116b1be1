package app.view2;

/**
 * Work run behind the message centre's loading dialog: getState runs off the main thread and
 * returns the new state, setState applies it on the main thread.
 */
public interface ViewStateHolder {
    int getState();

    void setState(int state);
}
