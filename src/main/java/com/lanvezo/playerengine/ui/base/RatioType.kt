/*
 * Enumerates the frame layout modes that SurfaceFrameLayout reads when sizing itself.
 */
package com.lanvezo.playerengine.ui.base

/**
 * 视频帧画面布局类型，分别为全屏，视频原始尺寸，16:9，4:3，按视频比例缩放
 */
enum class RatioType {
    RATIO_FULL,
    RATIO_MV,
    RATIO_169,
    RATIO_43,
    RATIO_SCALE;
}
