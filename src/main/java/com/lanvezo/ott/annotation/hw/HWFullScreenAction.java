/*
 * Interface through which implementers report one boolean.
 */
package com.lanvezo.ott.annotation.hw;

/**
 * 全屏的处理标记
 */
public interface HWFullScreenAction {
    /**
     * Has no default body; implementers must decide.
     */
    public boolean needFullScreen();
}
