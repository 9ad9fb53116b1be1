package app.http

import com.lanvezo.ott.utils.LogUtils
import org.json.JSONObject

/**
 * RC is always 0 and RM always empty, so only the response field varies.
 */
object OttResponseBuilder {


    /**
     * 构造一个完整的http返回body,
     * with format:
     *
     *
     * {
     * "Response": {
     * "Header": {
     * "RC": 0,
     * "RM":""
     * },
     * "Body": {
     * "response": "{resource}"
     * }
     * }
     * }
     *
     * @param resource:   填入 response 字段的内容
     * @return 构造好的 json 字符串
     */
    fun buildJsonForCommonResponse(resource: String): String {

        // 构造
        val result =
                "{ \"Response\": { \"Header\": { \"RC\": 0,\"RM\": \"\"}, \"Body\":{\"response\":${JSONObject.quote(resource)}}}}"
        // The full string, including resource, is written to the log.
        LogUtils.showLog(
                 "OttResponseBuilder",
                "buildJsonForCommonResponse, result=$result"
        )
        return result
    }
}
