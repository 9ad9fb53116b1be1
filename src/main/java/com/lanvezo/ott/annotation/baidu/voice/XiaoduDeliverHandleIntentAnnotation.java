/*
 * Declares an element-free annotation that can be placed only on methods and is readable at
 * runtime.
 */
package com.lanvezo.ott.annotation.baidu.voice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface XiaoduDeliverHandleIntentAnnotation {

}
