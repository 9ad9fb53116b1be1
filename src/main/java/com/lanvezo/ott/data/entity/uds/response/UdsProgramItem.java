/*
 * Pairs a program with its category and an integer play status; the constants name status values
 * 0, 1 and 9.
 */
package com.lanvezo.ott.data.entity.uds.response;

public class UdsProgramItem {
    public static final int COULD_NOT_PLAY_STATUS = 0;
    public static final int COULD_PLAY_STATUS = 1;
    public static final int UNKNOWN_PLAY_STATUS = 9;
    public UdsCategory category;
    /**
     * Public and unchecked, so it can hold values other than the three constants; the default 0
     * equals COULD_NOT_PLAY_STATUS.
     */
    public int playStatus;
    public UdsProgram program;

    public UdsCategory getCategory() {
        return this.category;
    }

    public int getPlayStatus() {
        return this.playStatus;
    }

    public UdsProgram getProgram() {
        return this.program;
    }
}
