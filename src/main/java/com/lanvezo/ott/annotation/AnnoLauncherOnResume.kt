package com.lanvezo.ott.annotation

/**
 * Marks Launcher.onResume, a join point of the launcher's aspects (not woven here).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AnnoLauncherOnResume
