package com.lanvezo.widget.cell

import android.view.ViewGroup

/**
 * A launcher floor item whose cells take part in exposure logging: [floorParent] holds the floor
 * view at [floorViewIndex] (see exposure.ExposureHelper).
 */
interface IExposureFloor {
    val floorParent: ViewGroup
    val floorViewIndex: Int
}
