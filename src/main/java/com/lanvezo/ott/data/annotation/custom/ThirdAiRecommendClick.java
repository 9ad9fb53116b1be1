package com.lanvezo.ott.data.annotation.custom;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a click on an AI recommendation; program_index is the clicked programme's argument index.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ThirdAiRecommendClick {
    int program_index() default 0;
}
