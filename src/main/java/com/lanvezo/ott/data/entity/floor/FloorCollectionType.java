/*
 * Collection kinds for floors, each with an int code returned by getType. The codes differ from
 * ordinal(): MAX has ordinal 10 but type 100000, and BOTTOM_FUNCTION's 100001 is larger than MAX.
 */
package com.lanvezo.ott.data.entity.floor;

/**
 * 单片的类型
 */
public enum FloorCollectionType {
    NONE(-1),
    SINGLE(0),
    TAB(1),
    LIST_VIDEO(2),
    SCROLL_VIDEO(3),
    TIME_LINE(4),
    AUDIO_RECOMMEND(5),
    LIST_BACKGROUND_VIDEO(6),
    AUDIO_FOLLOW(7),
    BOTTOM_FUNCTION(100001),
    MAX(100000);

    private final int type;

    FloorCollectionType(int type) {
        this.type = type;
    }

    public int getType(){
        return  type;
    }
}
