/*
 * Singleton contract of string transforms, paired as encrypt/decrypt, encode/decode,
 * compress/decompress and escape/unescape, plus hashing and signing.
 */
package app.provider

@com.therouter.inject.Singleton
interface TextTransformer {
    fun decrypt(input: String): String

    fun encrypt(input: String): String

    fun decode(input: String): String

    fun encode(input: String): String

    fun compress(input: String): String

    fun decompress(input: String): String

    fun escape(input: String): String

    fun unescape(input: String): String

    fun hash(input: String): String

    fun sign(input: String): String
}
