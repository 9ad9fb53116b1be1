package com.lanvezo.ott.annotation

/**
 * Description:  当检测到用户退出登录
 * 则需要对 home 菜单进行替换
 */

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class UserLogoutForZP
