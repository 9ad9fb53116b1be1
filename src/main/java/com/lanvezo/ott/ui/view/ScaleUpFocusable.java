package com.lanvezo.ott.ui.view;

/**
 * A view that says whether it scales up when it takes focus.
 */
public interface ScaleUpFocusable {
    boolean isScaleUpFocus();
}
