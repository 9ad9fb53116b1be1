package com.lanvezo.ott.data.entity.onlinevideo

import java.io.Serializable

/**
 *演员信息
 */
data class Star(
    val id: Int = -1,
    val name: String? = null,
    val originPic: String? = null,
    val displayPic: String? = null
) : Serializable
