package com.lanvezo.ott.annotation

/**
 * AOP marker on the message-list update, kept at runtime so the method can be found through reflection.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AnnoMessageUpdateMessageList
