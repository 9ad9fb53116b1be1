package com.lanvezo.ott.annotation

/**
 * Marks StatusBarView.createMessageView, a join point of the status-bar aspects (not woven here).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AnnoStatusBarViewCreateMessageFocusView
