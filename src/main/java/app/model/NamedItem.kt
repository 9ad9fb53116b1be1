/*
 * An open base class that pairs a mutable, nullable name with any nullable data payload.
 */
package app.model

open class NamedItem(var name: String?, var data: Any?)
