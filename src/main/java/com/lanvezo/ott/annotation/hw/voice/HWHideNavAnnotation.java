/*
 * Element-free marker for methods, kept at runtime for reflective lookup.
 */
package com.lanvezo.ott.annotation.hw.voice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only method declarations may carry it.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HWHideNavAnnotation {
}
