/*
 * Two fixed constants whose ordinals and values() order follow declaration order.
 */
package com.lanvezo.ott.annotation.constant

/**
 * Description: 定制于不同独立运营商
 */

enum class CustomProvince {
    JSYDFF,CQYDHF
}
