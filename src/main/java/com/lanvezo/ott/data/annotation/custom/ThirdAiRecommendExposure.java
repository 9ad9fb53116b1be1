package com.lanvezo.ott.data.annotation.custom;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an exposure report of AI recommendations; data_index is the argument index of the exposed list.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ThirdAiRecommendExposure {
    int data_index() default 0;
}
