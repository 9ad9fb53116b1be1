package com.lanvezo.ott.data.entity.jx

import java.util.ArrayList
import com.google.gson.annotations.SerializedName

/**
 * 类别数据
 */
data class JxCategory(
         @SerializedName("categorycode")
        var categoryCode: String,
        @SerializedName("keys")
        var programs: ArrayList<JxProgram>,
        @SerializedName("CurrentDateTime")
        var currentDateTime: Long,
        @SerializedName("FlashUrl")
        var flashUrl: String? = "")
