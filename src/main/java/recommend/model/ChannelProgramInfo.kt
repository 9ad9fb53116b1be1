/*
 * Program info extended with channel, category, play URL and algorithm fields.
 */
package recommend.model

interface ChannelProgramInfo : ProgramInfo {
    val algorithm: String

    val categoryName: String

    val channelCode: String

    val playUrl: String

    val subCode: String
}
