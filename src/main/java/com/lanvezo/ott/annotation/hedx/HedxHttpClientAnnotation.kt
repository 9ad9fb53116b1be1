/*
 * A runtime function annotation that carries one required string value readable through
 * reflection.
 */
package com.lanvezo.ott.annotation.hedx

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class HedxHttpClientAnnotation(val value: String)
