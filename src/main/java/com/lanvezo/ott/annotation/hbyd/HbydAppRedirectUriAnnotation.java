/*
 * Declares a marker annotation for methods whose runtime retention lets reflective code find the
 * marked methods.
 */
package com.lanvezo.ott.annotation.hbyd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HbydAppRedirectUriAnnotation {
}
