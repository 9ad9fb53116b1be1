/*
 * Maps category codes to categories, as filled by JxCategorySvrModel.transform.
 */
package com.lanvezo.ott.data.entity.jx

class JxCategoryMap : HashMap<String, JxCategory>()
