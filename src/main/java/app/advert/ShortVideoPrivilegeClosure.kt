package app.advert

/**
 * State slot 0 is the strategy and slot 1 the join point.
 */
open class ShortVideoPrivilegeClosure : ci.a_2 {
    override fun run(state: Array<Any?>): Any? {
        val closureState = this.state
        return ci.b_2.a(ShortVideoAdvertisingStrategy.hasPrivilegeValue(closureState[0] as ShortVideoAdvertisingStrategy, closureState[1] as ai.a_2))
    }

    constructor(state: Array<Any?>) : super(state)
}
