package com.lanvezo.ott.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Join-point marker on the DataProxy calls that change a user-data table (sync aspects hook it). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AnnoOnlineTableChange {
    OnlineChangeType onlineChangeType();

    OnlineTableType onlineTableType();
}
