package com.lanvezo.ott.annotation

/**
 * Description:  标志需要处理OpgPlayer 的检验等问题
 */

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class HandleOpgPlayerError
