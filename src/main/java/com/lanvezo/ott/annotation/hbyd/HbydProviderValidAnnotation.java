/*
 * Declares a method-only annotation with no elements whose presence stays visible to runtime
 * reflection.
 */
package com.lanvezo.ott.annotation.hbyd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HbydProviderValidAnnotation {
}
