package com.lanvezo.ott.annotation;

/** The kind of change made to a user-data table (AnnoOnlineTableChange). */
public enum OnlineChangeType {
    INSERT, DELETE, DELETBYECMS, CLEAR
}
