/*
 * Method marker annotation kept at runtime, carrying one optional string element.
 */
package com.lanvezo.ott.annotation.hedx;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 恒玄定制需求注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface HedxLauncherAnnotation {
    // Writing the annotation bare gives value() the string onCreate.
    String value() default "onCreate";
}
