/*
 * Declares a runtime-visible annotation restricted to methods, with no elements, used purely as a
 * marker.
 */
package com.lanvezo.ott.annotation.hbyd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HbydKillBgProcessAnnotation {
}
