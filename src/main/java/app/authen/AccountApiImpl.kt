package app.authen

import app.provider.ResultService
import com.lanvezo.ott.beans.BesTVResult

/**
 * Every method hands off to the AccountProxy singleton with the fixed argument 30000, and the
 * pairing with each proxy call is fixed.
 */
class AccountApiImpl : ResultService {

    override fun getAccount(value: String?): String {
        return AccountProxy.getInstance().bindAccount(value, 30000)
    }

    override fun getSetting(value: String?): String {
        return AccountProxy.getInstance().changeUser(value, 30000)
    }

    override fun putSetting(value: String?): String {
        return AccountProxy.getInstance().changeDevice(value, 30000)
    }

    override fun removeSetting(value: String?): String {
        return AccountProxy.getInstance().unBindAccount(value, 30000)
    }

    override fun getRegion(value: String?): String {
        return AccountProxy.getInstance().operOpen(value, 30000)
    }

    override fun getToken(value: String?): String {
        return AccountProxy.getInstance().operLogin(value, 30000)
    }

    /**
     * No caller input here; only 30000 is passed to login.
     */
    override fun getStatus(): BesTVResult {
        return AccountProxy.getInstance().login(30000)
    }

    /**
     * Accepts any type and passes it to open unchecked.
     */
    override fun submit(value: Any?): BesTVResult {
        return AccountProxy.getInstance().open(value, 30000)
    }
}
