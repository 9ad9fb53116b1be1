/*
 * Fetches an HLS master playlist and turns its variant streams into entries of bitrate and URL,
 * sorted by ascending bitrate. parsePlaylist checks the URL, opens it through OttDataManager while
 * recording any redirect target, and reads logical lines. It then passes those lines to
 * parseVariants with the directory of the final URL, so relative variant URIs resolve against the
 * redirected location. Failures give an empty list, not an exception.
 */
package app.player

import android.util.Log
import app.order.OttDataManager
import com.lanvezo.ott.utils.LogUtils
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.InterruptedIOException

object M3u8Parser {

    private val supportedSchemes = listOf("http", "https", "file")

    /**
     * A URL that starts with a supported scheme, compared without regard to case, is returned
     * unchanged. Anything else is appended to base, so base must end with a slash, which
     * parsePlaylist ensures.
     */
    fun resolveUrl(base: String, url: String): String {
        supportedSchemes.forEach {
            if (url.startsWith(it, true)) {
                return url
            }
        }
        return base + url
    }

    /**
     * Needs a supported scheme prefix and a .m3u8 ending, both compared without regard to case; a
     * query string after the extension makes this false.
     */
    fun isM3u8Url(url: String): Boolean {
        var supported = false
        supportedSchemes.forEach {
            if (url.startsWith(it, true)) {
                supported = true
            }
        }
        return supported && url.endsWith(".m3u8", true)
    }

    /**
     * Returns the body stream, which the caller must close, or null on an unsuccessful response, a
     * missing body or an exception. If a redirect with a non-empty Location header came just
     * before the final response, that location is added to redirects.
     */
    fun openStream(url: String, redirects: MutableList<String>): InputStream? {
        try {
            val response = OttDataManager.fetchResponse(url)
            response?.let {
                if (response.isSuccessful) {
                    val rawResponse = response.raw()
                    val priorResponse = rawResponse?.priorResponse
                    if (priorResponse?.isRedirect == true) {
                        val redirectLoc = priorResponse.header("Location")
                        if (redirectLoc?.isNotEmpty() == true) {
                            redirects.add(redirectLoc)
                        }
                    }

                    val body = response.body()
                    body?.let {
                        return it.byteStream()
                    }
                }
            }
        } catch (e: InterruptedIOException) {
            // 被中断时不记录日志
        } catch (e: Exception) {
            LogUtils.warn("PlayerEngine", "[M3U8Helper.parseDefinitions] ${Log.getStackTraceString(e)}")
        }
        return null
    }

    /**
     * Each #EXT-X-STREAM-INF line is held, and the next line is taken as its URI. The first
     * attribute starting with BANDWIDTH supplies the bitrate; a missing, non-numeric or
     * non-positive value drops the variant. For example, BANDWIDTH=800000,RESOLUTION=640x360
     * followed by low.m3u8 gives an entry of 800000 for the prefix plus low.m3u8.
     */
    private fun parseVariants(playUrlPrefix: String, lines: List<String>?): List<SubM3u8Definition.Entry> {
        if (lines == null) {
            return emptyList()
        }

        val variants = mutableListOf<SubM3u8Definition.Entry>()
        val lineCount = lines.size
        var bandwidth: String? = null
        for (i in 0 until lineCount) {
            val line = lines[i]
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                bandwidth = line
                continue
            }
            if (bandwidth != null) {
                val attribs = bandwidth.substring("#EXT-X-STREAM-INF:".length)
                        .split(",")
                var bandwidthValue: String? = null
                attribs.firstOrNull {
                    it.startsWith("BANDWIDTH")
                }?.takeIf { it.contains("=") }
                        ?.let {
                            bandwidthValue = it.substringAfter("=")
                        }
                val bitrate = bandwidthValue?.trim()?.toIntOrNull() ?: 0
                if (bitrate > 0) {
                    variants.add(SubM3u8Definition.Entry(
                            bitrate,
                            resolveUrl(playUrlPrefix, line)))
                }
                bandwidth = null
            }
        }
        variants.sortWith(BandwidthComparator)
        return variants
    }

    fun parsePlaylist(playUrl: String): List<SubM3u8Definition.Entry> {
        if (!isM3u8Url(playUrl)) {
            return emptyList()
        }
        val redirects: MutableList<String> = mutableListOf()
        val playUrlLines = openStream(playUrl, redirects)?.use { inputStream ->
            readLines(inputStream)
        }
        // openStream records at most one redirect, so index 0 holds the redirect target when there
        // was one.
        val finalPlayUrl = when {
            redirects.size > 0 -> redirects[0]
            else -> playUrl
        }
        // The prefix keeps the trailing slash, and a URL without any slash gives no entries. If
        // the fetch failed, the lines are null and parseVariants returns an empty list.
        val playUrlPrefixIndex = finalPlayUrl.lastIndexOf("/")
        if (playUrlPrefixIndex < 0) {
            return emptyList()
        }
        val playUrlPrefix = finalPlayUrl.substring(0, playUrlPrefixIndex + 1)
        return parseVariants(playUrlPrefix, playUrlLines)
    }

    /**
     * Uses the platform default charset and skips blank lines. A line ending in a backslash is
     * joined, without the backslash, to the next non-blank line, and text still buffered at the
     * end of input becomes a final line.
     */
    private fun readLines(inputStream: InputStream?): List<String>? {
        inputStream ?: return null
        val lines = mutableListOf<String>()
        val reader = BufferedReader(InputStreamReader(inputStream))
        var buffer: StringBuilder? = null
        var line: String?
        while (true) {
            if (buffer == null) {
                buffer = StringBuilder()
            }
            line = reader.readLine() ?: break
            if (line.trim().isNotEmpty()) {
                if (line.last() == '\\') {
                    buffer.append(line.substring(0, line.length - 1))
                } else {
                    val cl = buffer.append(line).toString()
                    lines.add(cl)
                    buffer = null
                }
            }
        }

        if (buffer != null && buffer.length > 0) {
            lines.add(buffer.toString())
        }

        return lines
    }

    /**
     * Sorts entries by ascending bitrate; a null entry throws.
     */
    object BandwidthComparator : Comparator<SubM3u8Definition.Entry> {

        override fun compare(o1: SubM3u8Definition.Entry?, o2: SubM3u8Definition.Entry?): Int {
            return compareValues(o1!!.bitrate, o2!!.bitrate)
        }

    }
}
