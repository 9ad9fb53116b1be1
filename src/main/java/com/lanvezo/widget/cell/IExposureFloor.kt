package com.lanvezo.widget.cell

/**
 * A launcher floor item whose cells take part in exposure logging (see exposure.ExposureHelper): the floor wrappers'
 * own interface cell.FloorContainer, whose floorParent holds the floor view at floorViewIndex.
 */
typealias IExposureFloor = cell.FloorContainer
