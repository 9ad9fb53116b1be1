/*
 * Declares a runtime-retained method annotation with four integer indexes; although declared out
 * of order, defaults run context 0, receiver 1, filter 2, scheduler 3.
 */
package com.lanvezo.ott.annotation.hbyd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HbydRegisterBrocastAnnotation {

    int filterIndex() default 2;

    int contextIndex() default 0;

    int receiverIndex() default 1;

    int schedulerIndex() default 3;
}
