package com.lanvezo.ott.data.entity.onlinevideo

import app.batch.UniqueKeyProvider

data class ScheduleProgramRequest(
        val categoryCode: String? = "",
        val programCode: String
) : UniqueKeyProvider<String> {
    /**
     * The key is programCode alone, so categoryCode never makes two requests distinct.
     */
    override fun getUniqueKey(): String {
        return this.programCode
    }
}
