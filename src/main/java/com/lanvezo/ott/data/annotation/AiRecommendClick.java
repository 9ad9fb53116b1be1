package com.lanvezo.ott.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a click on an AI recommended programme (args: the programme, its list); AiRecommendClickAspect
 * reports it with this scene.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AiRecommendClick {
    String scene() default "";
}
