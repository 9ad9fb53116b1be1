/*
 * Declares a runtime-retained marker annotation that may only be applied to methods, with no
 * elements.
 */
package com.lanvezo.ott.annotation.baidu.voice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface XiaoduLauncherOnPauseAnnotation {
}
