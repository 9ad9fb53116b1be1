package com.lanvezo.ott.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the click on a custom card of the history/favourite page (ValtaRia), a join point for the
 * click log aspect.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CustomValtaRiaAnnotation {
}
