/*
 * Enumerates page events, each carrying a fixed integer type code from 0 to 9 that getType
 * returns.
 */
package com.lanvezo.ott.smart.log;

public enum PageEventType {
    TEST(0),
    DETAIL(1),
    VIDEO_END(2),
    VIDEO_QUIT(3),
    LIVE_END(4),
    LIVE_QUIT(5),
    SEARCH(6),
    DESKTOP(7),
    JINGXUAN(8),
    QUITPAGE(9),;

    private final int type;
    PageEventType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
