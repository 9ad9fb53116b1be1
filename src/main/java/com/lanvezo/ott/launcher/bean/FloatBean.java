package com.lanvezo.ott.launcher.bean;

/**
 * Base of the data shown by the launcher's floating focus panels (ChannelFloatBean,
 * ProgramFloatBean): only the play state of the item, which ProgramFloatView reads to decide on
 * its play button (24 = not known yet, 25 = playable).
 */
public class FloatBean {

    public int playState;

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
