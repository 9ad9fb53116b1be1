/*
 * Declares a runtime-retained method annotation holding three integer indexes, defaulting to
 * webview 0, handler 1 and error 2.
 */
package com.lanvezo.ott.annotation.hbyd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HbydReceiveSslErrorAnnotation {
    int webviewIndex() default 0;
    int handlerIndex() default 1;
    int errorIndex() default 2;
}
