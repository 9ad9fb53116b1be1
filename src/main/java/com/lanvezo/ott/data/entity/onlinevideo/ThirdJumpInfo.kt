package com.lanvezo.ott.data.entity.onlinevideo

/**
 * 第三方播放器的跳转信息
 * apkurl - apk地址
 * pkg  - 指定包名
 * cls - 指定要拉起的类
 * backtype - 类型
 * versioncode - 版本code号
 */
class ThirdJumpInfo(
    val apkurl: String? = "",
    val pkg: String? = "",
    val cls: String? = "",
    val backtype: String? = "",
    val versioncode: String? = ""
) {
    /**
     * True only when all five fields are null or empty. A default-constructed instance is all
     * empty, and one non-empty field makes it false.
     */
    fun allEmpty(): Boolean {
        return pkg.isNullOrEmpty() &&
                apkurl.isNullOrEmpty() &&
                cls.isNullOrEmpty() &&
                backtype.isNullOrEmpty() &&
                versioncode.isNullOrEmpty()
    }
}
