/*
 * Element-free method marker annotation retained at runtime so reflection can find annotated
 * methods.
 */
package com.lanvezo.ott.annotation.hw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Having no elements, it is written bare with no parentheses.
 */
@Target(ElementType.METHOD) // ElementType 目标成员类型 ,表示成员是一个方法
@Retention(RetentionPolicy.RUNTIME) // RetentionPolicy 保留策略， 表示注解将会被保留到注解被JVM加载的时候
public @interface HWHideRecommendAnno {
}
