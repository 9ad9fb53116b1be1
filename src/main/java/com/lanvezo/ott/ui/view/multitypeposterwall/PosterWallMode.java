/*
 * Selects which of the three poster walls is shown and rendered.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall;

public enum PosterWallMode {
    GRID_POSTER,
    LIST_POSTER,
    RECOMMAND_POSTER;

}
