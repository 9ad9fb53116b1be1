package com.lanvezo.ott.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Join-point marker on the DataProxy calls that read a user-data table. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AnnoOnlineTableQuery {
    OnlineQueryType onlineQueryType();

    OnlineTableType onlineTableType();
}
