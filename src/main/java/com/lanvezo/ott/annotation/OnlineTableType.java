package com.lanvezo.ott.annotation;

/** The user-data table a DataProxy call works on. */
public enum OnlineTableType {
    HISTORY, FAVORITE
}
