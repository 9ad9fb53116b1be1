/*
 * Runtime-retained marker with no members that may only be placed on methods, so annotated methods
 * can be found at runtime.
 */
package com.lanvezo.ott.annotation.youku;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface YoukuPrivatePlayerAnnotation {

}
