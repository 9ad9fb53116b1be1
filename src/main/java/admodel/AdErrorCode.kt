package admodel

enum class AdErrorCode {
    AD_CLOSED,
    MEMBER_NO_PRE_AD
}
