/*
 * Describes one ranking entry with nullable title, parameter and link, and can be written with
 * Java serialization.
 */
package com.lanvezo.ott.data.entity.onlinevideo

import java.io.Serializable

data class Rank(val title: String? = null,

                /**
                 * 排行参数
                 */
                val param: String? = null,

                val link: String? = null) : Serializable
