package com.lanvezo.ott.annotation

/**
 * AOP marker on the guide (start-up open/login flow) entry, kept at runtime for reflection.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class GuideAnnotation
