/*
 * Sets up Glide for the app. On low memory it decodes as RGB_565 and shrinks the memory caches. It
 * then chooses a disk cache on external or internal storage, sized from free space. It also sends
 * GlideUrl loads through an OkHttp client that shares the app's dispatcher executor and connection
 * pool. Glide calls applyOptions and registerComponents. The size helpers are StatFs queries that
 * report -1 when storage is unavailable or the query fails.
 */
package com.lanvezo.ott.ui.utils

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.lanvezo.ott.data.network.SslSocketClient
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import app.countdown2.LowMemoryChecker
import java.io.File
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

class OttGlideModule : AppGlideModule() {
    private val TAG = "OttGlideModule"

    /**
     * Tells Glide not to scan the manifest for legacy module entries, so only this class
     * configures it.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Apply options to the builder here.
        if(LowMemoryChecker.isLowMemory()) {
            val requestOptions = RequestOptions()
            requestOptions.format(DecodeFormat.PREFER_RGB_565)
            builder.setDefaultRequestOptions(requestOptions)
            // Sizes the memory cache to two full screens of bitmaps and the bitmap pool to one.
            val memorySizeCalculator = MemorySizeCalculator.Builder(context)
            memorySizeCalculator.setMemoryCacheScreens(2f)
            memorySizeCalculator.setBitmapPoolScreens(1f)
            builder.setMemorySizeCalculator(memorySizeCalculator)
        }

        val dataSize = getDataAvailableSize()
        val dataCacheSize = calculateDiskCacheSize(dataSize)

        if(isExternalStorageMounted()) {
            val externalSize = getExternalAvailableSize()
            // External storage is used only when its size is readable and its free space, plus a
            // slack of minDiskCacheSize (50 MB), is at least the data partition's. For example,
            // data 1000 MB and external 960 MB gives 960+50 >= 1000, so external wins. If the data
            // query returned -1, any readable external size wins.
            if((externalSize >= 0) && ((externalSize + minDiskCacheSize) >= dataSize)) {
                val externalCacheSize = calculateDiskCacheSize(externalSize)
                LogUtils.showLog(TAG, "disk cacheSize=" + externalCacheSize)
                builder.setDiskCache(ExternalPreferredCacheDiskCacheFactory(context, "BesTVOTTImages", externalCacheSize))
            } else {
                LogUtils.showLog(TAG, "use data partition=" + dataCacheSize)
                builder.setDiskCache(InternalCacheDiskCacheFactory(context, "BesTVOTTImages", dataCacheSize))
            }
        } else {
            LogUtils.showLog(TAG, "2use data partition=" + dataCacheSize)
            builder.setDiskCache(InternalCacheDiskCacheFactory(context, "BesTVOTTImages", dataCacheSize))
        }
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        LogUtils.showLog(TAG, "registerComponents")

        var urlLoad = GlideUrl::class.java
        var streamLoad = InputStream::class.java
        val sslSocketClient = SslSocketClient()
        val okHttpClient =  OkHttpClient.Builder()
                                .dispatcher(Dispatcher((GlobalContext.getInstance().okHttpDispatchExecutorService)))
                                .connectionPool(GlobalContext.getInstance().okHttpConnectionPool)
								.connectTimeout(300, TimeUnit.MILLISECONDS)
                                .sslSocketFactory(sslSocketClient.createSslSocketFactory(), sslSocketClient.trustManager!!)
                                .hostnameVerifier(sslSocketClient.hostnameVerifier)
                                .build()
        // Replaces Glide's default GlideUrl-to-InputStream loader, so image requests use this
        // client's 300 ms connect timeout, shared pool and custom SSL socket factory and hostname
        // verifier.
        registry.replace(urlLoad, streamLoad, OkHttpUrlLoader.Factory(okHttpClient))
    }

    /**
     * Takes 20% of free space above 500 MB, otherwise 30%, then clamps the result to 50–250 MB.
     * For example, 2000 MB gives 400 MB, clamped to 250 MB; 400 MB gives 120 MB; 100 MB gives 30
     * MB, raised to 50 MB; and a -1 error size gives 0, raised to 50 MB.
     */
    fun calculateDiskCacheSize(size: Long): Long {
        val sizeRatio = if (size > (500 * 1024 * 1024)) 0.2 else 0.3
        var cacheSize = (size * sizeRatio).toLong()
        if (cacheSize < minDiskCacheSize) {
            cacheSize = minDiskCacheSize.toLong()
        } else if (cacheSize >= (250 * 1024 * 1024)) {
            cacheSize = (250 * 1024 * 1024).toLong()
        }
        return cacheSize
    }

    /**
     * Free bytes are available blocks times block size, using StatFs's deprecated int getters
     * widened to Long. Any throwable, such as a bad path, is printed and the method returns -1.
     */
    fun getAvailableSize(absolutePath: String) : Long {
        try {
            val stat = StatFs(absolutePath)
            @Suppress("DEPRECATION")
            val availableBlocks = stat.availableBlocks.toLong()
            @Suppress("DEPRECATION")
            val blockSize = stat.blockSize.toLong()
            return availableBlocks * blockSize
        } catch (e:Throwable) {
            e.printStackTrace()
        }

        return -1
    }

    /**
     * Null when external storage is not mounted, which getExternalAvailableSize reports as -1.
     */
    fun getExternalStorageDir() : File? {
        return if(isExternalStorageMounted()) {
            Environment.getExternalStorageDirectory()
        } else null
    }

    fun getExternalAvailableSize() : Long {
        val dir = getExternalStorageDir()
        if(dir != null) {
            return getAvailableSize(dir.absolutePath)
        }
        return -1
    }

    fun getDataAvailableSize() : Long {
        val file = Environment.getDataDirectory()
        if(file != null) {
            return getAvailableSize(file.absolutePath)
        }

        return -1
    }

    fun isExternalStorageMounted() : Boolean {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
    }

    /**
     * Serves as the disk cache floor and as the slack in the external-versus-data comparison. It
     * is set during construction, so it is ready before applyOptions runs.
     */
    val minDiskCacheSize: Int = 50 * 1024 * 1024
}
