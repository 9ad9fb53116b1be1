package com.lanvezo.ott.annotation

/**
 * Marks MyApplication.afterMultiDex, the join point MyApplicationAspectJ.aroundAfterMultiDex wraps.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AnnoAfterMultiDex
