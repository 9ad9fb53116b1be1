/*
 * Direction values for scroll listeners; HorizontalObservableScrollView sets only LEFT and RIGHT.
 */
package com.lanvezo.ott.ui.view.scrollview;

public enum ScrollDirection {
    STOP, UP, DOWN, LEFT, RIGHT;

    ScrollDirection(){}
}
