/*
 * Implements ResultService by forwarding every call to the AuthProxy2 singleton, passing the
 * caller's argument unchanged together with the fixed value 30000. No state is kept here, so each
 * result comes straight from AuthProxy2 and the methods can be called in any order.
 */
package app.authen

import app.provider.ResultService
import com.lanvezo.ott.beans.BesTVResult

class AccountApiImpl : ResultService {

    override fun getAccount(value: String): String {
        return AuthProxy2.getInstance().handleOpenParam(value, 30000)
    }

    override fun getSetting(value: String): String {
        return AuthProxy2.getInstance().getAuthInfo(value, 30000)
    }

    override fun putSetting(value: String): String {
        return AuthProxy2.getInstance().changePassword(value, 30000)
    }

    override fun removeSetting(value: String): String {
        return AuthProxy2.getInstance().getUserInfo(value, 30000)
    }

    override fun getRegion(value: String): String {
        return AuthProxy2.getInstance().getServiceInfo(value, 30000)
    }

    override fun getToken(value: String): String {
        return AuthProxy2.getInstance().queryStatus(value, 30000)
    }

    /**
     * getStatus takes no input, so only the fixed 30000 reaches getResult, and its BesTVResult is
     * returned as is.
     */
    override fun getStatus(): BesTVResult {
        return AuthProxy2.getInstance().getResult(30000)
    }

    override fun submit(value: Any): BesTVResult {
        return AuthProxy2.getInstance().openNew(value, 30000)
    }
}
