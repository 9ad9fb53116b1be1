/*
 * Declares a method-only marker annotation retained at runtime, so reflection can find the methods
 * it marks.
 */
package com.lanvezo.ott.annotation.baidu.voice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface XiaoduVideoOnResumeAnnotation  {
}
