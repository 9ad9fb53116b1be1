package com.lanvezo.ott.manager.ps.params;

/**
 * The "Flag" of a BatchGetM3UPlayList reply: 1 means one play url for all items.
 */
public class M3uFlag {
    private int Flag = 0;

    public int getFlag() {
        return Flag;
    }
}
