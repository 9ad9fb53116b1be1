package app.advert

/**
 * State slot 0 is the strategy and slot 1 the join point, in the order hasPrivilege builds them.
 */
open class PreVideoPrivilegeClosure : ci.a_2 {
    override fun run(state: Array<Any?>): Any? {
        val closureState = this.state
        return ci.b_2.a(
            PreVideoAdvertisingStrategy.hasPrivilegeValue(
                closureState[0] as PreVideoAdvertisingStrategy,
                closureState[1] as ai.a_2
            )
        )
    }

    constructor(state: Array<Any?>) : super(state)
}
