/*
 * Declares a runtime-retained method annotation whose single string element, value, is onCreate
 * unless a use site supplies another string.
 */
package com.lanvezo.ott.annotation.hbyd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HbydLauncherAnnotation {

    /**
     * 标记onCreate方法为注入方法
     */
    String value() default "onCreate";
}
