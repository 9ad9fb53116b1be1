/*
 * Null-safe emptiness test: a null list and a list with no elements both count as empty.
 */
package com.lanvezo.ott.utils;

import java.util.List;

/**
 * list辅助类
 */
public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
