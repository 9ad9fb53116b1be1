/*
 * Generic holder pairing optional names with optional database entities.
 */
package app.content

import com.lanvezo.ott.proxy.data.BaseDatabaseEntity

class EntityList <T:BaseDatabaseEntity>(val names:List<String>?, val items:List<T>?) {
}
