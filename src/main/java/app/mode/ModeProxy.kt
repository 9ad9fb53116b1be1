/*
 * Keeps the current mode as a raw string and its parsed ModeInfo in process-wide state, and
 * answers every mode query from that parse. init loads the saved string once and parses it.
 * setMode replaces the string, parses it again and writes it back through ModeStorage. A mode
 * string may start with an action followed by a colon. The rest is a pipe-separated field list
 * that parseModeStr turns into code, flag, name and the child and education markers.
 */
package app.mode

import android.text.TextUtils
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.concurrent.atomic.AtomicBoolean

object ModeProxy {
    private const val MODE_TYPE_CHILD = 1
    private const val MODE_TYPE_EDUCATION = 2

    private val storage = ModeStorage()

    private var modeStr = ""

    private var modeInfo = ModeInfo("", "")

    private val initialized = AtomicBoolean(false)

    private var standardModeName = "标准模式"

    private fun persistMode(emitter: ObservableEmitter<Any>) {
        storage.writeMode(modeStr)
    }

    fun getModeCode(): String? {
        return modeInfo.modeCode
    }

    /**
     * An empty code is keyed as normal, so code "" with flag "001" gives "normal;001".
     */
    fun getModeKey(): String? {
        return if (modeInfo.modeCode.isEmpty()) {
            "normal;" + modeInfo.flag
        } else modeInfo.modeCode + ";" + modeInfo.flag
    }

    /**
     * Falls back from the name to the code, and from an empty code to standardModeName.
     */
    fun getModeDisplayName(): String? {
        return if (modeInfo.modeName.isEmpty()) {
            if (modeInfo.modeCode.isEmpty()) standardModeName else modeInfo.modeCode
        } else modeInfo.modeName
    }

    fun getModeStr(): String? {
        return modeStr
    }

    fun init() {
        // compareAndSet lets only the first call load and parse; later calls only log.
        if (initialized.compareAndSet(false, true)) {
            modeStr = storage.readMode()
            modeInfo = parseModeFromUri()
        }

        LogUtils.debug("ModeProxy", "init,mModeStr:$modeStr")
    }

    /**
     * Uses the configured TM_STANDARD_MODE_NAME value when it is non-empty, and the built-in
     * default otherwise.
     */
    fun loadStandardModeName() {
        val localModuleService = AuthenProxy.getInstance()
            .getLocalModuleService("TM_STANDARD_MODE_NAME")
        standardModeName = if (TextUtils.isEmpty(localModuleService)) "标准模式" else localModuleService
    }

    fun isChildMode(): Boolean {
        return modeInfo.childFlag
    }

    fun isEducationMode(): Boolean {
        return modeInfo.education
    }

    /**
     * Fields by index are 0 fallback code, 1 flag, 2 name, 3 code and 4 education code. For
     * "A|001|Name|B" the flag's third digit is 1, so childFlag is true, education is false, the
     * code is B and the name is Name.
     */
    fun parseModeStr(modeInfo: ModeInfo, action: String, param: String): ModeInfo {
        // Trailing empty fields are dropped, so "X|001||" yields two fields.
        val args: Array<String?> = param.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        val argN = args.size

        if (argN > 3 && !args[3].isNullOrEmpty()) {
            modeInfo.modeCode = args[3]!!
        }

        if (argN > 1 && !args[1].isNullOrEmpty()) {
            modeInfo.flag = args[1]!!
            modeInfo.childFlag = ("^" + "\\d\\d" + MODE_TYPE_CHILD + ".*$").toRegex().matches(args[1]!!)
            modeInfo.education = ("^" + "\\d\\d" + MODE_TYPE_EDUCATION + ".*$").toRegex().matches(args[1]!!)
        }

        // A non-empty action overrides the education marker taken from the flag. It is true only
        // if the action contains the mode-choose string.
        if (action.isNotEmpty()) {
            modeInfo.education = action.contains("bestv.ott.action.modechoose")
        }

        // An education mode takes field 4 over field 3 as its code.
        if (modeInfo.education && argN > 4 && !args[4].isNullOrEmpty()) {
            modeInfo.modeCode = args[4]!!
        }

        if (argN > 2) {
            modeInfo.modeName = args[2] ?: ""
        }

        // Field 0 becomes the code only when fields 3 and 4 gave none.
        if (modeInfo.modeCode.isEmpty() && argN > 0) {
            modeInfo.modeCode = args[0] ?: ""
        }

        LogUtils.debug("ModeProxy", "parseModeStr,modeInfo:$modeInfo")

        return modeInfo
    }

    fun parseMode(uri: String, isNeedVerifyAction: Boolean): ModeInfo? {
        LogUtils.debug("ModeProxy", "parseMode,uri:$uri,isNeedVerifyAction:$isNeedVerifyAction")
        return parseModeFromUri(uri, isNeedVerifyAction)
    }

    /**
     * With a colon, the text before the first colon is the action and only the second segment is
     * parsed. When verifying, a string without an accepted action returns an empty ModeInfo.
     */
    fun parseModeFromUri(uri: String? = modeStr, isNeedVerifyAction: Boolean = false): ModeInfo {
        var tmodeStr = uri

        var action = ""
        val modeInfo = ModeInfo("", "")

        val modes = tmodeStr!!.split(":")
        if (modes.size > 1) {
            action = modes[0]
            if (isNeedVerifyAction && !action.contains("bestv.ott.action.modechoose") && !action.contains("bestv.ott.action.choosetab")) {
                return modeInfo
            }

            // When the stored string itself is parsed, modeStr is rewritten without its action
            // prefix.
            if (uri == modeStr) {
                modeStr = modes[1]
            }

            tmodeStr = modes[1]
        } else if (isNeedVerifyAction) {
            return modeInfo
        }

        if (tmodeStr.isEmpty()) {
            return modeInfo
        }

        return parseModeStr(modeInfo, action, tmodeStr)
    }

    fun setMode(modeStr: String?) {
        // An unchanged string returns early, so nothing is parsed again or written.
        if (this.modeStr == modeStr) {
            return
        }
        LogUtils.debug("ModeProxy", "setMode:$modeStr")

        this.modeStr = modeStr ?: ""

        modeInfo = parseModeFromUri()

        // The file write runs on an RxJava io-scheduler thread, so setMode does not wait on
        // storage.
        Observable
            .create<Any> { emitter -> persistMode(emitter) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe()
    }
}
