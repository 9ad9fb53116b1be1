package com.lanvezo.ott.hal;

import android.content.Context;

/**
 * Box system layer as the message receiver reads it: the box mode (0 normal; a special mode keeps
 * prompts from showing). Without a vendor HAL the box is in normal mode.
 */
public class BSPSystem {
    private static BSPSystem instance;
    private int mode = 0;

    public static synchronized BSPSystem getInstance(Context context, Object callback) {
        if (instance == null) {
            instance = new BSPSystem();
        }
        return instance;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
