/*
 * One diagnosis report; the short constructors leave state null or value empty.
 */
package app.evrovia

data class DiagnoseResult(val type: DiagnoseType, val state: DiagnoseState?, val value: String?) {
    constructor(type: DiagnoseType, value: String?): this(type, null, value) {
    }

    constructor(type: DiagnoseType, state: DiagnoseState?) : this(type, state,"")
}
