package com.lanvezo.ott.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that starts playback: value names the caller, startAction is the kind of start
 * reported in the play-action log.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PlayActionAnnotation {
    String value() default "";

    int startAction() default 0;
}
