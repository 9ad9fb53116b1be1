/*
 * Holds one mode's code and name, plus the raw flag string and the child and education markers
 * taken from it. toString prints all five fields for logging.
 */
package app.mode

class ModeInfo(
    var modeCode: String,
    var modeName: String
) {
    var flag: String = ""

    var childFlag: Boolean = false

    var education: Boolean = false

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("modeCode:").append(modeCode).append(";")
        builder.append("modeName:").append(modeName).append(";")
        builder.append("flag:").append(flag).append(";")
        builder.append("isChildFlag:").append(childFlag).append(";")
        builder.append("isEducation:").append(education)
        return builder.toString()
    }


    /**
     * Only modeCode and modeName take part in equality and hashCode. Two infos that differ only in
     * flag, childFlag or education are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ModeInfo) {
            return false
        }

        val info = other as ModeInfo
        if (modeCode != info.modeCode) {
            return false
        }
        if (modeName != info.modeName) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = modeCode.hashCode()
        result = 31 * result + modeName.hashCode()
        return result
    }
}
