/*
 * A function marker annotation with no parameters, kept at runtime so reflection can see it.
 */
package com.lanvezo.ott.annotation.language

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class LanguageSpecialAnnotation
