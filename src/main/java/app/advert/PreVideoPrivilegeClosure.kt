/*
 * Carries a pre-video strategy into AdvertisingAspectj and, when run, returns its isAuthOrdered as
 * a boxed Boolean.
 */
package app.advert

import org.aspectj.runtime.internal.Conversions
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class PreVideoPrivilegeClosure : AroundClosure {
    override fun run(state: Array<Any?>): Any? {
        // Reads the constructor's array, not run's argument; slot order must match the casts.
        val closureState = this.state
        return Conversions.booleanObject(
            PreVideoAdvertisingStrategy.hasPrivilegeValue(
                closureState[0] as PreVideoAdvertisingStrategy,
                closureState[1] as JoinPoint
            )
        )
    }

    constructor(state: Array<Any?>) : super(state)
}
