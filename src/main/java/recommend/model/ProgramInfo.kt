/*
 * Common fields of a program item: its codes, its index and position, QoS data, and a highlight
 * flag.
 */
package recommend.model

interface ProgramInfo {

    val recommendQos: String

    val channelName: String

    val index: Int

    val position: Int

    val tag: String?

    val itemCode: String

    val categoryCode: String

    val isHighlight: Boolean
}
