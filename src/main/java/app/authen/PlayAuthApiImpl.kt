/*
 * Implements TextTransformer by routing each of its ten methods to a different AuthProxy call, for
 * example decrypt to checkTvAuth and hash to unsubscribe, always with the fixed value 30000. No
 * state is kept here; each result is whatever string AuthProxy returns, so the method-to-call
 * pairing below is the only logic.
 */
package app.authen

import app.provider.TextTransformer

class PlayAuthApiImpl : TextTransformer {

    override fun decrypt(value: String): String {
        return AuthProxy.getInstance().checkTvAuth(value, 30000)
    }

    override fun encrypt(value: String): String {
        return AuthProxy.getInstance().checkPsAuth(value, 30000)
    }

    override fun decode(value: String): String {
        return AuthProxy.getInstance().checkLiveAuth(value, 30000)
    }

    override fun encode(value: String): String {
        return AuthProxy.getInstance().checkBookAuth(value, 30000)
    }

    override fun compress(value: String): String {
        return AuthProxy.getInstance().checkPlayAuth(value, 30000)
    }

    override fun decompress(value: String): String {
        return AuthProxy.getInstance().checkOrderAuth(value, 30000)
    }

    override fun escape(value: String): String {
        return AuthProxy.getInstance().checkPayAuth(value, 30000)
    }

    /**
     * unescape and hash reach order operations, authPayOrder and unsubscribe, rather than a check
     * call.
     */
    override fun unescape(value: String): String {
        return AuthProxy.getInstance().authPayOrder(value, 30000)
    }

    override fun hash(value: String): String {
        return AuthProxy.getInstance().unsubscribe(value, 30000)
    }

    override fun sign(value: String): String {
        return AuthProxy.getInstance().checkVodAuth(value, 30000)
    }
}
