/*
 * A marker annotation for functions, kept at runtime so reflection can find it.
 */
package com.lanvezo.ott.annotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AnnoAssemble2BProgramFunc
