/*
 * Declares read-only string properties describing the terminal device, marked @Singleton for
 * TheRouter injection.
 */
package app.config2

import com.therouter.inject.Singleton

@Singleton
interface TerminalInfo {
    val terminalId: String
    val terminalName: String
    val terminalVersion: String
    val terminalBrand: String
    val terminalModel: String
    val terminalType: String
    val terminalSn: String
    val terminalMac: String
}
