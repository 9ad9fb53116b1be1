package com.lanvezo.ott.annotation;

/** A query of one entry or of all entries of a user-data table (AnnoOnlineTableQuery). */
public enum OnlineQueryType {
    QUERY, QUERYALL
}
