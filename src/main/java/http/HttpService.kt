package http

import app.order.OttDataManager
import com.lanvezo.ott.beans.BesTVResult

/**
 * Plain synchronous request to an address the server handed out (e.g. the resource-upgrade
 * service), through the data layer's network client.
 */
object HttpService {
    fun request(url: String, params: Map<String, String>): BesTVResult {
        return OttDataManager.repository.requestSync(url, params)
    }
}
