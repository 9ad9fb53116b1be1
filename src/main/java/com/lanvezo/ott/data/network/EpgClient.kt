/*
 * Builds and caches Retrofit proxies for the EPG, message, AAA, market, search and related back
 * ends. Each proxy is bound to a base address taken from the user profile, a fixed address or a
 * caller-supplied URL. Every proxy goes through createService, which adds a trailing slash to the
 * address and pairs it with an OkHttp client assembled by createHttpClientBuilder;
 * createHttpClient and createAltHttpClient differ only in the first interceptor they add. Most
 * getters build their proxy once and return it afterwards, getMarketServices rebuilds when its
 * address changes, and getAaaBasicServices builds a new one per call. fetchUrlBody and
 * isServerReachable make one-off requests outside Retrofit, and the URL helpers build absolute
 * search endpoints that SearchServices methods receive through @Url.
 */
package com.lanvezo.ott.data.network

import android.text.TextUtils
import app.http.AuthInterceptor
import app.http.CommonParamInterceptor
import app.http.ExceptionInterceptor
import app.http.LoggingInterceptor
import app.http.ResponseUnwrapInterceptor
import app.http.ResultWrapInterceptor
import app.http.RetryInterceptor
import com.lanvezo.ott.data.entity.jx.JxConfig
import com.lanvezo.ott.data.entity.search.HighLight
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.authen.UserProfile
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.StringUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.OkUrlFactory
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import uuid.HighLightAdapter

object EpgClient {
    /**
     * Each of these fields caches one proxy; null means it has not been built yet, and the
     * matching getter builds it on first use.
     */
    private var epgServices: EpgServices? = null
    private var epgServicesV6: EpgServicesV6? = null
    private var messageServices: MessageServices? = null
    private var webMessageServices: WebMessageServices? = null
    private var appAddressServices: AppAddressServices? = null
    private var qosServices: QosServices? = null
    private var commonServices: CommonServices? = null
    private var aaaSrvServices: AAAServices? = null
    private var aaaConfigServices: AAAServices? = null
    private var marketServices: MarketServices? = null
    private var searchServices: SearchServices? = null
    private var searchServicesV2: SearchServicesV2? = null
    private var searchServicesAlt: SearchServices? = null
    /**
     * The address marketServices was last built for, compared in getMarketServices to decide
     * whether to rebuild.
     */
    private var marketAddress: String? = null
    private var jxServices: JxServices? = null
    private var commonStreamServices: CommonStreamServices? = null
    private var containerResServices: ContainerResServices? = null

    /**
     * Result of the SERVICE_THIRDPARTY_INFO lookup for search type 1; while it is empty, the next
     * call looks it up again.
     */
    private var thirdPartyInfo: String = ""

    @JvmStatic
    fun getAaaConfigServices(): AAAServices? {
        // The config address is read only on first use, so later profile changes do not reach the
        // cached proxy.
        if (aaaConfigServices == null) {
            val addr: String =
                StringUtils.safeString(userProfile.getAAAConfigAddress())
            aaaConfigServices = createService<AAAServices>(
                AAAServices::class.java, addr
            )
        }
        return aaaConfigServices
    }

    /**
     * The profile is fetched once, when the object initializes; the search address helpers fetch
     * it again on each call instead.
     */
    private var userProfile: UserProfile = AuthenProxy.getInstance().getUserProfile()

    /**
     * Shares GlobalContext's dispatcher executor and connection pool across all clients, takes TLS
     * settings from the given SslSocketClient and retries on connection failure.
     */
    private fun createHttpClientBuilder(
        sslSocketClient: SslSocketClient,
        interceptors: List<Interceptor>? = null
    ): OkHttpClient.Builder {
        val loggingInterceptor = LoggingInterceptor()
        loggingInterceptor.setLevel(LoggingInterceptor.LogLevel.BODY)
        val b = OkHttpClient.Builder()
            .dispatcher(Dispatcher(GlobalContext.getInstance().okHttpDispatchExecutorService))
            .sslSocketFactory(sslSocketClient.createSslSocketFactory(), sslSocketClient.trustManager!!)
            .hostnameVerifier(sslSocketClient.hostnameVerifier)
            .retryOnConnectionFailure(true)

        // isNullOrEmpty smart-casts the list to non-null; a null or empty list adds nothing.
        if (!interceptors.isNullOrEmpty()) {
            interceptors.forEach { b.addInterceptor(it) }
        }

        // Caller interceptors go in first, then retry, body-level logging and exception handling;
        // OkHttp runs application interceptors in the order they were added on the request and in
        // reverse on the response.
        b.addInterceptor(RetryInterceptor())
            .addInterceptor(loggingInterceptor)
            .addInterceptor(ExceptionInterceptor())
            .connectionPool(GlobalContext.getInstance().okHttpConnectionPool)
            .connectTimeout(5, TimeUnit.SECONDS)
        return b
    }

    fun getEpgServices(): EpgServices? {
        if (epgServices == null) {
            val addr: String = StringUtils.safeString(userProfile.getEpgSrvAddress())
            // Uses createHttpClient, so requests pass through CommonParamInterceptor.
            epgServices = createService<EpgServices>(
                EpgServices::class.java, addr, createHttpClient()
            )
        }
        return epgServices
    }

    fun getEpgServicesV6(): EpgServicesV6? {
        if (epgServicesV6 == null) {
            val addr: String = StringUtils.safeString(userProfile.getEpgSrvAddress())
            // Same EPG address as getEpgServices but with createAltHttpClient, so requests pass
            // through AuthInterceptor instead.
            epgServicesV6 = createService<EpgServicesV6>(
                EpgServicesV6::class.java, addr,
                createAltHttpClient()
            )
        }
        return epgServicesV6
    }

    fun getMessageServices(): MessageServices? {
        if (messageServices == null) {
            val addr: String = StringUtils.safeString(userProfile.getMsgSrvAddress())
            // No client is passed, so createService's default createHttpClient applies.
            messageServices = createService<MessageServices>(
                MessageServices::class.java, addr
            )
        }
        return messageServices
    }

    fun getWebMessageServices(): WebMessageServices? {
        if (webMessageServices == null) {
            // Built on the market address, not the message server address.
            val addr: String = StringUtils.safeString(userProfile.getMarketAddress())
            webMessageServices = createService<WebMessageServices>(
                WebMessageServices::class.java, addr
            )
        }
        return webMessageServices
    }

    fun getAppAddressServices(serverUrl: String): AppAddressServices? {
        // serverUrl is read only when the proxy is first built; later calls return the cached
        // proxy whatever URL they pass.
        if (appAddressServices == null) {
            appAddressServices = createService<AppAddressServices>(
                AppAddressServices::class.java, serverUrl
            )
        }
        return appAddressServices
    }

    fun getQosServices(): QosServices? {
        // A fixed base address, not taken from the profile.
        val addr = "http://127.0.0.1"
        if (qosServices == null) {
            qosServices =
                createService<QosServices>(QosServices::class.java, addr)
        }
        return qosServices
    }

    fun getCommonServices(): CommonServices? {
        val addr = "http://127.0.0.1"
        if (commonServices == null) {
            commonServices = createService<CommonServices>(
                CommonServices::class.java, addr
            )
        }
        return commonServices
    }

    fun getAaaSrvServices(): AAAServices? {
        if (aaaSrvServices == null) {
            val addr: String = StringUtils.safeString(userProfile.getAAASrvAddress())
            aaaSrvServices = createService<AAAServices>(AAAServices::class.java, addr)
        }
        return aaaSrvServices
    }

    fun getAaaBasicServices(url: String): AAABasicServices? {
        // Not cached: each call builds a new Retrofit instance and OkHttp client for url.
        return createService<AAABasicServices>(AAABasicServices::class.java, url)
    }

    fun getMarketServices(serverAddress: String): MarketServices? {
        // Rebuilds whenever the address differs from the last one. Example: the first call with
        // "A" finds marketAddress null, builds and stores "A"; a second "A" returns the cached
        // proxy; a later "B" rebuilds.
        if (!TextUtils.equals(serverAddress, marketAddress)) {
            marketServices = createService<MarketServices>(
                MarketServices::class.java,
                serverAddress
            )
            marketAddress = serverAddress
        } else if (marketServices == null) {
            marketServices =
                createService<MarketServices>(MarketServices::class.java, serverAddress)
        }
        return marketServices
    }

    fun getSearchServerAddress(): String {
        val profile: UserProfile = AuthenProxy.getInstance().getUserProfile()
        if (!profile.getSearchSrvAddress().isNullOrEmpty()) {
            return profile.getSearchSrvAddress()
        }

        //二级搜索
        if (!profile.getSearchSrvAddress2().isNullOrEmpty()) {
            return profile.getSearchSrvAddress2()
        }

        return StringUtils.safeString(profile.getEpgSrvAddress())
    }

    fun getSearchBaseAddress(): String {
        val profile: UserProfile = AuthenProxy.getInstance().getUserProfile()
        if (!profile.getSearchSrvAddress().isNullOrEmpty()) {
            return profile.getSearchSrvAddress()
        }
        //二级搜索
        if (!profile.getSearchSrvAddress2().isNullOrEmpty()) {
            return profile.getSearchSrvAddress2()
        }

        // Unlike getSearchServerAddress, the last fallback is the local module setting, and a null
        // result becomes "".
        val result =
            AuthenProxy.getInstance().getLocalModuleService("TM_IPM_SEARCH_BASE_ADDRESS")
        return result ?: ""
    }

    fun getSearchServicesV2(): SearchServicesV2? {
        if (searchServicesV2 == null) {
            // The base address is resolved once, on first build. The custom Gson from createGson
            // decodes HighLight lists in search responses.
            searchServicesV2 = createService<SearchServicesV2>(
                SearchServicesV2::class.java,
                getSearchBaseAddress(),
                createAltHttpClient(),
                createGson()
            )
        }
        return searchServicesV2
    }

    /**
     * @param serviceType 不一样的域名
     */
    fun getSearchServices(serviceType: Int): SearchServices? {
        // Types 0 and 1 are cached in separate fields. Every SearchServices method takes @Url, so
        // the fixed base address is replaced by the URL the caller passes.
        if (serviceType == 0) {
            if (searchServices == null) {
                searchServices = createService<SearchServices>(
                    SearchServices::class.java,
                    "http://127.0.0.1", client = createAltHttpClient()
                )
            }
            return searchServices
        } else if (serviceType == 1) {
            if (searchServicesAlt == null) {
                searchServicesAlt = createService<SearchServices>(
                    SearchServices::class.java,
                    "http://127.0.0.1",
                    createAltHttpClient()
                )
            }
            return searchServicesAlt
        } else {
            LogUtils.error("EpgClient", "getSearchServices, Unsupported service type:$serviceType")
            return null
        }
    }

    fun getContainerResServices(): ContainerResServices? {
        val addr = "http://127.0.0.1"
        if (containerResServices == null) {
            containerResServices = createService<ContainerResServices>(
                ContainerResServices::class.java, addr
            )
        }
        return containerResServices
    }

    fun getJxServices(): JxServices? {
        if (jxServices == null) {
            jxServices = createService<JxServices>(
                JxServices::class.java,
                JxConfig.getJxServiceUrl()
            )
        }
        return jxServices
    }

    fun getCommonStreamServices(): CommonStreamServices? {
        val addr = "http://127.0.0.1"
        if (commonStreamServices == null) {
            // The client gets only the retry, logging and exception interceptors, without the
            // common-parameter or auth interceptors.
            val client: OkHttpClient = createHttpClientBuilder(SslSocketClient()).build()
            // No converter factory is added, so the interface can only use types Retrofit handles
            // by default, such as ResponseBody.
            val retrofit = Retrofit.Builder()
                .client(client)
                .baseUrl(normalizeAddress(addr))
                .build()
            commonStreamServices = retrofit.create(CommonStreamServices::class.java)
        }
        return commonStreamServices
    }

    fun getRetrieveProgramsUrl(serviceType: Int): String {
        return if (serviceType == 0) {
            getSearchServerAddress() + "/OttService/RetrievePrograms"
        } else {
            ""
        }
    }

    fun getBatchSearchUrl(serviceType: Int): String {
        return if (serviceType == 0) {
            getSearchServerAddress() + "/OttService/BatchSearchPrograms"
        } else {
            ""
        }
    }

    /**
     * Type 0 builds the SearchPrograms URL, type 1 returns the third-party setting (fetched once
     * it is needed and cached while non-empty), and any other type gives "".
     */
    fun getSearchProgramsUrl(serviceType: Int): String {
        when (serviceType) {
            0 -> return getSearchServerAddress() + "/OttService/SearchPrograms"
            1 -> {
                if (TextUtils.isEmpty(thirdPartyInfo)) {
                    thirdPartyInfo = AuthenProxy.getInstance()
                        .getLocalModuleService("SERVICE_THIRDPARTY_INFO")
                }
                return thirdPartyInfo
            }
        }
        return ""
    }

    @Throws(IOException::class)
    fun fetchUrlBody(serverUrl: String, timeOutMillis: Int): String {
        val timeOut = timeOutMillis.toLong()
        val loggingInterceptor = LoggingInterceptor()
        loggingInterceptor.setLevel(LoggingInterceptor.LogLevel.BODY)
        val sslSocketClient = SslSocketClient()
        val b = OkHttpClient.Builder()
            .sslSocketFactory(
                sslSocketClient.createSslSocketFactory(),
                sslSocketClient.trustManager!!
            )
            .hostnameVerifier(sslSocketClient.hostnameVerifier)
            .dispatcher(Dispatcher(GlobalContext.getInstance().okHttpDispatchExecutorService))
            .readTimeout(timeOut, TimeUnit.MILLISECONDS)
            .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
            .connectionPool(GlobalContext.getInstance().okHttpConnectionPool)
            .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
        // Only the logging interceptor is added, so this call has no retry or exception
        // interceptor.
        val client: OkHttpClient = b
            .addInterceptor(loggingInterceptor)
            .build()
        val request = Request.Builder()
            .url(serverUrl)
            .build()
        // Network failures throw IOException from execute().
        val resp = client.newCall(request).execute()
        // A non-2xx status closes the response and returns "" rather than throwing.
        if (!resp.isSuccessful) {
            resp.close()
            return ""
        }
        // string() reads the whole body and closes it.
        return StringUtils.safeString(resp.body?.string())
    }

    /**
     * Reports true when connect() returns without throwing; the response status is never read. Any
     * exception, including a malformed URL, gives false.
     */
    fun isServerReachable(serverAddress: String): Boolean {
        var result = false
        try {
            val url = URL(serverAddress)
            // A fresh client with OkHttp defaults, without the shared pool, dispatcher or TLS
            // settings.
            val okHttpClient = OkHttpClient()
            val conn = OkUrlFactory(okHttpClient).open(url)
            conn.connect()
            val msg = "$serverAddress, connectUrl success"
            LogUtils.showLog("EpgClient", msg)
            conn.disconnect()
            result = true
        } catch (e: Exception) {
            val msg = "$serverAddress, connectUrl fail"
            LogUtils.showLog("EpgClient", msg)
            e.printStackTrace()
            result = false
        }
        return result
    }

    /**
     * Registers HighLightAdapter for the exact type List<HighLight>, since MutableList::class.java
     * is java.util.List; other types use Gson's default handling.
     */
    fun createGson(): Gson {
        val adapter = HighLightAdapter()
        return GsonBuilder()
            .registerTypeAdapter(
                TypeToken.getParameterized(
                    MutableList::class.java,
                    HighLight::class.java
                ).type,
                adapter
            )
            .create()
    }

    fun createAltHttpClient(): OkHttpClient {
        // Each call builds a new client, but it still shares the pool and dispatcher through
        // createHttpClientBuilder.
        return createHttpClientBuilder(
            SslSocketClient(),
            listOf<Interceptor>(
                AuthInterceptor(true),
                ResultWrapInterceptor(),
                ResponseUnwrapInterceptor()
            )
        ).build()
    }

    fun createHttpClient(): OkHttpClient {
        // Same as createAltHttpClient except that CommonParamInterceptor comes first instead of
        // AuthInterceptor.
        return createHttpClientBuilder(
            SslSocketClient(),
            listOf<Interceptor>(
                CommonParamInterceptor(true),
                ResultWrapInterceptor(),
                ResponseUnwrapInterceptor()
            )
        ).build()
    }

    // Appends a trailing slash so the address can serve as a Retrofit base URL.
    fun normalizeAddress(address: String?): String? {
        return if (address?.isNotEmpty() == true && !address.endsWith("/"))
            "$address/"
        else
            address
    }

    private fun <T> createService(
        serviceInterface: Class<T>,
        address: String,
        client: OkHttpClient = createHttpClient(),
        gson: Gson? = null
    ): T {
        // A non-null address always gives a non-null result, so the assertion holds. Retrofit
        // requires a base URL ending in "/", and an empty or malformed address makes baseUrl throw
        // IllegalArgumentException.
        val finalAddress: String = normalizeAddress(address)!!
        val msg = "createServiceFrom,finalAddress=$finalAddress"
        LogUtils.showLog("EpgClient", msg)

        // Without a custom Gson, a plain default Gson instance decodes responses.
        val gsonConverterFactory = if (null != gson) {
            GsonConverterFactory.create(gson)
        } else {
            GsonConverterFactory.create()
        }

        val retrofit: Retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(finalAddress)
            .addConverterFactory(gsonConverterFactory)
            .build()
        return retrofit.create(serviceInterface)
    }
}
