/*
 * A schedule program request entry whose unique key is its programCode alone, so categoryCode
 * plays no part in it.
 */
package com.lanvezo.ott.data.entity.onlinevideo

import app.batch.GoodNameKeyed

data class ScheduleProgramRequest(
        val categoryCode: String? = "",
        val programCode: String
) : GoodNameKeyed<String> {
    override val uniqueKey: String
        get() {
            return this.programCode
        }
}
