/*
 * Rewrites every outgoing OkHttp request so it carries user identity and a signature before it is
 * sent. The user ID comes from the AuthenProxy profile, with a guest ID built from the TV ID when
 * allowed. RequestSigner turns that ID into a nonce and sign pair. The Actual-Content-Type header
 * then picks where the parameters go: "json" puts them in the URL and sends a POST body as JSON.
 * Any other value puts them into a form POST body, or into the URL for other methods. Each
 * rewritten request also gets an X-Ott-Trace header with a random hex ID.
 */
package app.http

import app.config.ConfigManager
import app.util.BodyEncoder
import app.util.RequestSigner
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.StringUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.RequestBody
import uuid.UuidUtils
import java.util.Locale

class AuthInterceptor(private val allowGuest: Boolean) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Add params UserID, NonceStr, Sign to the request
        var userId = AuthenProxy.getInstance().userProfile.userID
        // The guest fallback applies only when allowGuest is set; otherwise a missing or empty
        // user ID is passed on as it is.
        if ((userId == null || userId.isEmpty()) && allowGuest) {
            val tvID = ConfigManager.getInstance().config.tvID
            userId = "GUEST_" + StringUtils.safeString(tvID)
        }
        // The pair's first value is sent as NonceStr and its second as Sign, in every branch
        // below.
        val res = RequestSigner.sign(userid = userId)

        // 读取 Header Actual-Content-Type，决定参数的拼接方式
        // TODO: 当前只有一个 json 类型，如果需要增加其他类型统一在 when 中处理
        val actual_content_type = when (val h =
            request.headers.names().run { if (isEmpty()) null else this }) {
            // With no headers at all the mode is "", which takes the form branch.
            null -> ""
            else -> {
                var value = ""
                // Names are matched with exact case, so a header sent as "actual-content-type" is
                // not found here.
                for (name in h) {
                    if ("Actual-Content-Type" == name) {
                        value = StringUtils.safeString(request.headers[name])
                        break
                    }
                }
                value
            }
        }
        // Only "json" is handled specially; an absent header or any other value falls to the else
        // branch.
        when (actual_content_type) {
            "json" -> {
                // query 参数直接拼接到 request.url()
                // Post Body 参数使用 Query 拼接到 request.url()

                val url = request.url.newBuilder()
                    .scheme(request.url.scheme)
                    .host(request.url.host)
                    .addQueryParameter("UserGroup", AuthenProxy.getInstance().userProfile.userGroup)
                    .addQueryParameter("UserID", userId)
                    .addQueryParameter("TVProfile", ConfigManager.getInstance().config.tvProfile)
                    .addQueryParameter("NonceStr", res.first)
                    .addQueryParameter("Sign", res.second)
                    .addQueryParameter("ApkCode", apkCode)

                // add() appends, so an X-Ott-Trace header already on the request is kept beside
                // the new one, and Actual-Content-Type is forwarded too.
                val newHeader = request.headers.newBuilder().add(
                    "X-Ott-Trace",
                    UuidUtils.randomHexUuid()
                ).build()
                // Only POST gets its body rewritten; other methods keep the original body through
                // newBuilder().
                if (request.method == "POST") {
                    // The identity parameters go only into the URL here; the body is the old body
                    // re-encoded by BodyEncoder and labelled as UTF-8 JSON.
                    val postBody = BodyEncoder.encode(request.body)
                    val newPost = RequestBody.create(
                        "application/json;charset=UTF-8".toMediaTypeOrNull(),
                        postBody
                    )
                    val newReq = request.newBuilder()
                        .url(url.build())
                        .headers(newHeader)
                        .post(newPost)
                        .build()
                    return chain.proceed(newReq)
                } else {
                    val newReq = request.newBuilder()
                        .url(url.build())
                        .headers(newHeader)
                        .build()
                    return chain.proceed(newReq)
                }
            }
            else -> {
                // POST 所有参数都添加到 Post Body
                // 1. 更新用户 ID、分组、NonceStr、Sign

                if (request.method == "POST") {
                    val newReq = request.newBuilder()
                    // FormBody.Builder.add needs a non-null value, hence userId ?: "" below, while
                    // addQueryParameter with null adds a bare UserID name.
                    val newPostBody = FormBody.Builder()
                        .add("UserGroup", AuthenProxy.getInstance().userProfile.userGroup)
                        .add("UserID", userId ?: "")
                        .add("TVProfile", ConfigManager.getInstance().config.tvProfile)
                        .add("NonceStr", res.first)
                        .add("Sign", res.second)
                        .add("ApkCode", apkCode)
                        .build()

                    // An empty encoded body becomes null so no leading "&" is written. For
                    // example, "a=1" becomes "a=1&UserGroup=…", while an empty body yields just
                    // the new fields.
                    val oldPostBodyString = BodyEncoder.encode(request.body).run {
                        if (isEmpty()) {
                            null
                        } else {
                            this
                        }
                    }
                    val finalPostString = oldPostBodyString?.run {
                        this + "&" + BodyEncoder.encode(newPostBody)
                    } ?: run { BodyEncoder.encode(newPostBody) }

                    val newHeader = request.headers.newBuilder().add(
                        "X-Ott-Trace",
                        UuidUtils.randomHexUuid()
                    ).build()

                    // The body is always sent as form-urlencoded, whatever its original type was.
                    val newBody = RequestBody.create(
                        "application/x-www-form-urlencoded;charset=UTF-8".toMediaTypeOrNull(),
                        finalPostString
                    )
                    return chain.proceed(
                        newReq.headers(newHeader).post(newBody).build()
                    )
                } else {
                    // Non-POST requests in form mode get the same query parameters as the json
                    // branch, with the method and body kept as they were.
                    val newUrl = request.url.newBuilder()
                        .scheme(request.url.scheme)
                        .host(request.url.host)
                        .addQueryParameter("UserGroup", AuthenProxy.getInstance().userProfile.userGroup)
                        .addQueryParameter("UserID", userId)
                        .addQueryParameter("TVProfile", ConfigManager.getInstance().config.tvProfile)
                        .addQueryParameter("NonceStr", res.first)
                        .addQueryParameter("Sign", res.second)
                        .addQueryParameter("ApkCode", apkCode)

                    val newHeader = request.headers.newBuilder().add(
                        "X-Ott-Trace",
                        UuidUtils.randomHexUuid()
                    ).build()
                    val newReq = request.newBuilder()
                        .method(request.method, request.body)
                        .headers(newHeader)
                        .url(newUrl.build())
                        .build()
                    return chain.proceed(newReq)
                }
            }
        }
    }

    /**
     * This fixed code is sent as ApkCode in all branches; Locale.ROOT keeps the uppercasing the
     * same on every device locale.
     */
    private val apkCode : String
        get() {
            return "QCXJ".uppercase(Locale.ROOT)
        }
}
