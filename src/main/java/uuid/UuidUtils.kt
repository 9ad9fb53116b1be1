package uuid

import java.util.UUID

/**
 * Random ids for request tracing.
 */
object UuidUtils {
    /** 32 lower-case hex digits. */
    @JvmStatic
    fun randomHexUuid(): String = UUID.randomUUID().toString().replace("-", "")
}
