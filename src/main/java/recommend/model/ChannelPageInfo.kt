/*
 * Program info that also carries its channel code and page code.
 */
package recommend.model

interface ChannelPageInfo : ProgramInfo {
    val channelCode: String

    val pageCode: String
}
