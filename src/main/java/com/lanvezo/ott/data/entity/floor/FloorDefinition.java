/*
 * Holds the default column count for floors, which is six.
 */
package com.lanvezo.ott.data.entity.floor;

public class FloorDefinition {
    public static final int DEFAULT_COLUMN = 6;
}
