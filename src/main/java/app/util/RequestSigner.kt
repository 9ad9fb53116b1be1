package app.util

import java.util.UUID

/**
 * Signs an authenticated request: a fresh nonce and the MD5 of user id and nonce. The pair is sent
 * as NonceStr and Sign.
 */
object RequestSigner {
    @JvmStatic
    fun sign(userid: String?): Pair<String, String> {
        val nonce = UUID.randomUUID().toString().replace("-", "")
        return Pair(nonce, DigestUtils.md5((userid ?: "") + nonce))
    }
}
