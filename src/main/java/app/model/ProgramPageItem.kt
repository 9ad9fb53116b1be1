/*
 * A NamedItem whose name defaults to "ProgramPage" and that adds a mutable pageType.
 */
package app.model

class ProgramPageItem(name:String? = "ProgramPage", data: Any?, var pageType:String?, index: Int):NamedItem(name,data) {

}
