package com.lanvezo.ott.kit.data;

/**
 * Holder of an OEM's special data. This base class is the default; an OEM build names its subclass
 * (with a no-argument constructor) through OemSpecialDataBuilder.setClsOemSpecialDataManager.
 */
public class OemSpecialDataManager {
    public OemSpecialDataManager() {
    }
}
