/*
 * Declares an element-free annotation for methods that remains readable through reflection while
 * the program runs.
 */
package com.lanvezo.ott.annotation.dxss;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface VoicePageIndexAnnotation {

}
