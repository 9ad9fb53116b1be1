/*
 * Open data holder that implements ProgramInfo from constructor values; subclasses can override
 * itemCode and categoryCode.
 */
package recommend.model

open class ProgramItem(
    open override val itemCode: String,
    open override val categoryCode: String,
    override val recommendQos: String,
    override val channelName: String,
    override val index: Int,
    override val position: Int,
    override val tag: String?,
    override val isHighlight: Boolean) : ProgramInfo
