package app.util

import com.lanvezo.ott.beans.BesTVHttpResult
import com.lanvezo.ott.beans.JsonResult
import com.lanvezo.ott.data.entity.EpgResult
import okhttp3.RequestBody
import okio.Buffer

/**
 * Text forms used by the HTTP layer: a request body as sent (form bodies stay URL-encoded), and an
 * EpgResult (the wrapped answer of ResultWrapInterceptor) as the BesTVHttpResult that
 * BesTVResult.convert reads.
 */
object BodyEncoder {

    /** The body was read into maps where every JSON number is a Double: whole ones go back out as whole numbers. */
    private val WHOLE_NUMBERS = com.google.gson.GsonBuilder().registerTypeAdapter(java.lang.Double::class.java,
        com.google.gson.JsonSerializer<Double> { d, _, _ ->
            if (d == Math.rint(d) && !d.isInfinite() && Math.abs(d) < 9.0E15) com.google.gson.JsonPrimitive(d.toLong())
            else com.google.gson.JsonPrimitive(d)
        }).create()

    /** The body's bytes as UTF-8 text; "" for no body. */
    @JvmStatic
    fun encode(body: RequestBody?): String {
        if (body == null) return ""
        val buffer = Buffer()
        body.writeTo(buffer)
        return buffer.readUtf8()
    }

    /**
     * resultCode, message, trace id and address of the call; the service header (RC, RM) becomes
     * the JsonResult, valid and complete when a Response was present and OK when RC >= 0; its obj is
     * the body as org.json.
     */
    @JvmStatic
    fun encode(epgResult: EpgResult<*>): BesTVHttpResult {
        val http = BesTVHttpResult()
        http.resultCode = epgResult.resultCode
        http.resultMsg = epgResult.resultMsg
        http.traceId = epgResult.traceId
        http.requestUrl = epgResult.requestUrl
        http.statusCode = epgResult.statusCode
        http.requestParam = epgResult.requestParam
        http.requestTime = epgResult.requestTime
        http.reponseTime = epgResult.responseTime
        val response = epgResult.response
        if (response != null) {
            val json = JsonResult()
            json.isValid = true
            json.isCompleted = true
            val header = response.header
            if (header != null) {
                json.retCode = header.RC
                json.retMsg = header.RM
                json.isRetOK = header.RC >= 0
            }
            // readers cast the body to org.json (BesTVResult.convert, BesTVAuthen, PsManager, ...)
            val body = response.body
            json.obj = if (body == null) null else WHOLE_NUMBERS.toJsonTree(body).let { t ->
                if (t.isJsonObject) org.json.JSONObject(t.toString())
                else if (t.isJsonArray) org.json.JSONArray(t.toString()) else body
            }
            http.jsonResult = json
        }
        return http
    }
}
