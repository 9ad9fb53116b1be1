package admodel

data class AdError(val code: AdErrorCode, val message: String = "")
