package app.authen

import app.provider.TextTransformer

/**
 * Each method forwards its argument to the AuthProxy call listed beside it, with the same 30000
 * argument. The interface method names do not describe those calls, so keep each pairing exactly
 * as it is.
 */
class PlayAuthApiImpl : TextTransformer {

    /**
     * Nullable input passes straight through, so null handling rests with AuthProxy.
     */
    override fun decrypt(value: String?): String {
        return AuthProxy.getInstance().operAuth(value, 30000)
    }

    override fun encrypt(value: String?): String {
        return AuthProxy.getInstance().auth(value, 30000)
    }

    override fun decode(value: String?): String {
        return AuthProxy.getInstance().localAuth(value, 30000)
    }

    override fun encode(value: String?): String {
        return AuthProxy.getInstance().getPlayList(value, 30000)
    }

    override fun compress(value: String?): String {
        return AuthProxy.getInstance().play(value, 30000)
    }

    override fun decompress(value: String?): String {
        return AuthProxy.getInstance().getTimeShift(value, 30000)
    }

    override fun escape(value: String?): String {
        return AuthProxy.getInstance().getM3UPlayList(value, 30000)
    }

    override fun unescape(value: String?): String {
        return AuthProxy.getInstance().order(value, 30000)
    }

    override fun hash(value: String?): String {
        return AuthProxy.getInstance().unsubscribe(value, 30000)
    }

    override fun sign(value: String?): String {
        return AuthProxy.getInstance().getOrderResult(value, 30000)
    }
}
