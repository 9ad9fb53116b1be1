/*
 * Three layer levels, package, channel and program, each tied to an integer mode from getMode.
 */
package app.ui;

public enum LayerType {
    PACKAGE_LAYER(10001),
    CHANNEL_LAYER(10002),
    PROGRAM_LAYER(10003);

    private final int mode;

    LayerType(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
