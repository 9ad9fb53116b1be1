/*
 * Sealed base for UDS data payloads, each giving category and program parameters.
 */
package com.lanvezo.ott.data.entity.uds.response

import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam

/**
 * data字段
 */
sealed class UdsDataResult {

    abstract fun programParam(): List<CategoryProgramParam>

}
