/*
 * Builds a payment short-key request for MitvClient and wraps the response in a JSON envelope
 * whose RC field is 0 on success or -9999 on failure. init must run first: it reads the numeric
 * app id from manifest meta-data and hands the context to MitvClient, and createShortKey refuses
 * to proceed while appId is still 0. createShortKey parses the price and description from the
 * caller's JSON, fills an OrderInfoParam with fixed values plus the app id and a device identity
 * derived from the MAC address, then inspects the client's JSON reply.
 */
package app.veltatra

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.lanvezo.ott.utils.HashUtil
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.NetworkUtils
import com.xiaomi.mitv.client.MitvClient
import com.xiaomi.mitv.entity.OrderInfoParam
import org.json.JSONObject

class MiPayment {

    companion object {
        private const val TAG = "MiPayment"

        private const val META_DATA_APP_ID = "com.lanvezo.ott.payment.xiaomi.appId"
        private const val FAKE_JSON_START = "{"
        private const val FAKE_JSON_END = "}"
    }

    /**
     * 0 means init was not called or the meta-data value was missing or unparsable.
     */
    private var appId: Long = 0

    fun init(context: Context) {
        appId = readAppIdFromMetaData(context)
        MitvClient.initContext(context)
    }

    /**
     * Any failure (missing meta-data, missing key, non-numeric value) is logged and yields 0.
     * Example: "{123}" loses both braces and gives 123; "123" has no braces, so removeSurrounding
     * leaves it unchanged and it also gives 123.
     */
    private fun readAppIdFromMetaData(context: Context): Long {
        try {
            val packageName = context.packageName
            val appInfo =
                context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val metaData = appInfo.metaData
            val aid = metaData?.getString(META_DATA_APP_ID)
            if (aid != null) {
                // 元数据中的值是字符串，去掉前缀和后缀后再转成数字
                return aid.removeSurrounding(FAKE_JSON_START, FAKE_JSON_END).toLong()
            }
        } catch (e: Exception) {
            LogUtils.warn(TAG, "[getMiPayAppId]", e)
        }
        return 0
    }

    private fun getHashedDeviceId(context: Context): String {
        val mac = getMacAddress(context)
        // An empty MAC yields an empty device id instead of a hash of empty input.
        return if (mac.isEmpty()) "" else HashUtil.encryptMD5(mac.toByteArray(Charsets.UTF_8))
    }

    private fun getMacAddress(context: Context): String {
        var mac = NetworkUtils.getWifiMacAddress(context)
        if (!mac.isNullOrEmpty()) {
            // Splits the string into two-character groups joined by dashes, e.g. "aabbccddeeff"
            // becomes "aa-bb-cc-dd-ee-ff".
            return mac.chunked(2).joinToString("-")
        }
        // The Ethernet address is consulted only when the Wi-Fi address is null or empty.
        mac = NetworkUtils.getEthMacAddress()
        if (!mac.isNullOrEmpty()) {
            return mac.chunked(2).joinToString("-")
        }

        LogUtils.warn(TAG, "[getMacAddress] Can not get MAC address, return empty")
        return ""
    }

    fun createShortKey(context: Context, orderId: String, payDetail: String): String {
        val infoObj: JSONObject
        val price: Long
        val orderDesc: String
        // Invalid JSON or a missing price or miOrderDesc returns an error envelope with an empty
        // Body; this check runs before the init check.
        try {
            infoObj = JSONObject(payDetail)
            price = infoObj.getLong("price")
            orderDesc = infoObj.getString("miOrderDesc")
        } catch (e: Exception) {
            LogUtils.warn(TAG, "[createShortKey] parse payDetail failed")
            return errorResult() // 参数错误
        }

        if (appId == 0L) {
            LogUtils.warn(TAG, "[createShortKey] MiPay do not initialized")
            return errorResult() // 未初始化
        }

        val param = OrderInfoParam()
        param.country = "CN" // 国家代码填CN
        param.deviceID = getHashedDeviceId(context)
        param.language = "zh"
        param.platform = "12001"
        param.sdk_version = getSdkVersion()
        param.codever = "3"
        param.biz = 116
        param.bizChannel = "MI_TV"
        param.mac = getMacAddress(context)
        param.appId = appId
        param.customerOrderId = orderId
        param.trxAmount = price
        param.orderDesc = orderDesc
        param.rid = "1" // 填固定值

        val resultJsonStr = MitvClient.createShortkey(param, 0, 0, false)

        // A null or unparsable reply leaves retJsonObj null, so status is null and the error
        // envelope gets an empty Body.
        var retJsonObj: JSONObject? = null
        try {
            retJsonObj = JSONObject(resultJsonStr)
        } catch (_: Exception) {
        }
        val status = retJsonObj?.optInt("status")
        val msg = retJsonObj?.optString("msg")
        val data = retJsonObj?.optJSONObject("data")

        LogUtils.debug(TAG, "[createShortKey] status=$status, msg=$msg, data=$data")
        // Success needs status 0 and a data object. optInt returns 0 when status is absent, so a
        // reply with data but no status counts as success; a reply of {"status":0} with no data
        // becomes an error envelope carrying that reply.
        return if (status == 0 && data!= null) {
            successResult(JSONObject().apply {
                put("miInfo", data)
            })
        } else {
            errorResult(retJsonObj)
        }
    }

    private fun getSdkVersion(): String {
        return Build.VERSION.SDK_INT.toString()
    }

    /**
     * Body holds the client's reply when one was parsed, otherwise an empty object, so callers can
     * always read Body as an object.
     */
    private fun errorResult(resultObj: JSONObject? = null): String {
        return JSONObject().apply {
            put("RC", -9999)
            put("Body", resultObj ?: JSONObject())
        }.toString()
    }

    /**
     * The success string looks like {"RC":0,"Body":{"miInfo":{...}}}, with miInfo holding the data
     * object from the client's reply.
     */
    private fun successResult(bodyObj: JSONObject?): String {
        return JSONObject().apply {
            put("RC", 0)
            put("Body", bodyObj)
        }.toString()
    }

}
