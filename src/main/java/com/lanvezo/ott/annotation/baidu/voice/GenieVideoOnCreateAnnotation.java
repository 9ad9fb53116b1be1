/*
 * Declares a marker annotation for methods, retained at runtime so reflective lookups can detect
 * it.
 */
package com.lanvezo.ott.annotation.baidu.voice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GenieVideoOnCreateAnnotation {

}
