package com.lanvezo.online.view;

/**
 * Spacing shared by the tiles and headings of the detail page rows, in pixels: the right and
 * bottom margin of each tile.
 */
public final class VideoDetailSpacing {
    public static int itemMargin = 40;

    private VideoDetailSpacing() {
    }
}
