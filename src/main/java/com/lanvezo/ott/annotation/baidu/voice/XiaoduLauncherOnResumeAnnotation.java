/*
 * Declares a method-only annotation without elements whose presence can be checked through
 * reflection at runtime.
 */
package com.lanvezo.ott.annotation.baidu.voice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface XiaoduLauncherOnResumeAnnotation  {
}
