/*
 * Holds a position entry with four ImageUrl and four BigImageUrl variants plus link, resource and
 * mark fields; Strings default to null, Ints to zero.
 */
package com.lanvezo.ott.data.entity.onlinevideo

data class PositionItem(
        val Title: String? = null,
        val Desc: String? = null,
        val ImageUrl: String? = null,
        val ImageUrl2: String? = null,
        val ImageUrl3: String? = null,
        val ImageUrl4: String? = null,
        val BigImageUrl: String? = null,
        val BigImageUrl2: String? = null,
        val BigImageUrl3: String? = null,
        val BigImageUrl4: String? = null,
        val LinkType: Int = 0,
        val LinkValueCode: String? = null,
        val LinkCategoryCode: String? = null,
        val Uri: String? = null,
        val Oode: Int = 0,
        val UpdateTime: String? = null,
        val PackageName: String? = null,
        val ResUri: String? = null,
        val MarkImageUrl: String? = null,
        val MarkPosition: String? = null
)
