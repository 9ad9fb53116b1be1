package com.lanvezo.ott.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a player engine action for the play log (PlayLogAspectJ dispatches on the type). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EngineAnnotation {
    Type type();

    enum Type {
        PAUSE,
        UNPAUSE,
        RELEASE,
        GET_CURRENT_TIME,
        GET_DURATION
    }
}
