/*
 * A marker for classes or functions, kept at runtime for reflective lookup.
 */
package com.lanvezo.ott.annotation

@Target(AnnotationTarget.CLASS,AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AnnoModeSP
