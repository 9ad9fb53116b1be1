/*
 * Mutable news category entry; all three fields default to empty strings.
 */
package com.lanvezo.online.model

data class NewsCategoryItem(var bgPic: String = "",
                            var name: String = "",
                            var categoryCode: String = "")
