package app.util

import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.StringUtils

/**
 * The signed-in user's identity as the user-data (UDS) requests send it; "" before login.
 */
object UserSession {
    @JvmStatic
    fun accessToken(): String = StringUtils.safeString(AuthenProxy.getInstance().userProfile.userToken)

    @JvmStatic
    fun bestvUserId(): String = StringUtils.safeString(AuthenProxy.getInstance().userProfile.userID)

    @JvmStatic
    fun businessId(): String = StringUtils.safeString(AuthenProxy.getInstance().userProfile.userGroup)
}
