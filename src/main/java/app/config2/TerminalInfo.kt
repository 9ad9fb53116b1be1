package app.config2

import annotation.InterfaceMarker

@InterfaceMarker
interface TerminalInfo {
    val terminalId: String
    val terminalName: String
    val terminalVersion: String
    val terminalBrand: String
    val terminalModel: String
    val terminalType: String
}
