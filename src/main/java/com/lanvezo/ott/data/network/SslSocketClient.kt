/*
 * Builds a TLS socket factory whose certificate checks go through SystemTrustManager, plus a
 * hostname verifier that forwards to the platform default. createSslSocketFactory makes the trust
 * managers, keeps the first one in trustManager, and initialises a TLS SSLContext with them. Below
 * Lollipop the context's factory is wrapped in TlsCompatSocketFactory, so each socket it creates
 * gets every supported protocol and a filtered cipher list before it is returned. trustManager
 * stays null until createSslSocketFactory has run, so callers that pair it with the factory must
 * read it after that call.
 */
package com.lanvezo.ott.data.network

import android.os.Build
import com.lanvezo.ott.utils.LogUtils
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.security.SecureRandom
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

class SslSocketClient {

    fun createSslSocketFactory(): SSLSocketFactory {
        try {
            val context = SSLContext.getInstance("TLS")
            val trustManagers = createTrustManagers()
            // The cast relies on the first entry from createTrustManagers being an
            // X509TrustManager; a ClassCastException here surfaces as the RuntimeException below.
            trustManager = trustManagers[0] as X509TrustManager
            // Passing null key managers means no client certificate is offered during the
            // handshake.
            context.init(null, trustManagers, SecureRandom())
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                LogUtils.debug(TAG, "use TlsCompatSocketFactory to Android4.4 or lower.")
                TlsCompatSocketFactory(context.socketFactory)
            } else {
                context.socketFactory
            }
        } catch (e: Exception) {
            // Checked failures such as NoSuchAlgorithmException or KeyManagementException are
            // rethrown unchecked, so callers see no declared exception.
            throw RuntimeException(e)
        }
    }

    fun createTrustManagers(): Array<TrustManager> {
        return arrayOf<TrustManager>(SystemTrustManager())
    }

    /**
     * Each read builds a new verifier, which calls HttpsURLConnection's default verifier only when
     * verify runs.
     */
    val hostnameVerifier: HostnameVerifier
        get() = HostnameVerifier { hostname, session ->
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }

    // 低版本系统上为 socket 开启所有支持的协议和较强的加密套件
    class TlsCompatSocketFactory(
        private val target: SSLSocketFactory
    ) : SSLSocketFactory() {

        /**
         * Changes the socket in place and returns the same instance; null and non-SSL sockets pass
         * through untouched, and any error is printed and swallowed, leaving whatever settings
         * were applied before it.
         */
        fun enableProtocolsAndCiphers(
            r: Socket?
        ): Socket? {
            if (r is SSLSocket) {
                try {
                    val sslSocket = r as SSLSocket?

                    // 开启所有支持的协议
                    var enableProtocols = sslSocket!!.supportedProtocols
                    if (enableProtocols != null) {
                        sslSocket.enabledProtocols = enableProtocols
                    }
                    var enableCipherSuites = sslSocket.supportedCipherSuites
                    if (enableCipherSuites != null) {
                        // Only suites passing isStrongSuite stay enabled, so the enabled list is a
                        // subset of the supported one.
                        sslSocket.enabledCipherSuites = enableCipherSuites.filter { isStrongSuite(it) }.toTypedArray()
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            return r
        }

        /**
         * Plain substring tests on the standard suite name: TLS_RSA_WITH_RC4_128_MD5 fails on both
         * "_RC4_" and the "_MD5" ending, while TLS_RSA_WITH_AES_128_CBC_SHA matches no pattern and
         * is kept.
         */
        private fun isStrongSuite(suite: String): Boolean {
            return !suite.contains("_NULL_") && !suite.contains("_anon_") &&
                !suite.contains("_EXPORT") && !suite.contains("_RC4_") &&
                !suite.contains("_DES_") && !suite.contains("_DES40_") &&
                !suite.endsWith("_MD5")
        }

        // 这几个方法通通将socket.invoke【enableProtocolsAndCiphers】
        @Throws(IOException::class)
        override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket? {
            // This overload layers TLS over an already connected socket; autoClose is passed
            // through, so closing the TLS socket may close s as well.
            val socket: Socket? = target.createSocket(s, host, port, autoClose)
            return enableProtocolsAndCiphers(socket)
        }

        /**
         * Reports the target's defaults, not the wider supported set that enableProtocolsAndCiphers
         * switches on.
         */
        override fun getDefaultCipherSuites(): Array<String> {
            return target.defaultCipherSuites
        }

        /**
         * Reports the target's full list, not the filtered one that enableProtocolsAndCiphers
         * actually enables.
         */
        override fun getSupportedCipherSuites(): Array<String> {
            return target.supportedCipherSuites
        }

        @Throws(IOException::class)
        override fun createSocket(host: String, port: Int): Socket? {
            return enableProtocolsAndCiphers(target.createSocket(host, port))
        }

        @Throws(IOException::class)
        override fun createSocket(
            host: String,
            port: Int,
            localHost: InetAddress,
            localPort: Int
        ): Socket? {
            return enableProtocolsAndCiphers(target.createSocket(host, port, localHost, localPort))
        }

        @Throws(IOException::class)
        override fun createSocket(host: InetAddress, port: Int): Socket? {
            return enableProtocolsAndCiphers(target.createSocket(host, port))
        }

        @Throws(IOException::class)
        override fun createSocket(
            address: InetAddress,
            port: Int,
            localAddress: InetAddress,
            localPort: Int
        ): Socket? {
            return enableProtocolsAndCiphers(
                target.createSocket(
                    address,
                    port,
                    localAddress,
                    localPort
                )
            )
        }

    }

    companion object {
        private const val TAG = "SSLSocketClient"
    }

    /**
     * Written only by createSslSocketFactory, and each call replaces it with that call's trust
     * manager.
     */
    var trustManager: X509TrustManager? = null
        private set
}
