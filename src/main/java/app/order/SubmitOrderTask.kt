package app.order

import epg.callback.EpgResultListener
import com.lanvezo.ott.data.entity.param.OrderParam

class SubmitOrderTask(os:Array<Any?>) : org.aspectj.runtime.internal.AroundClosure(os) {

    // Unpacks the captured target, arguments and join point and runs the original body.
    override fun run(os: Array<Any?>): Any? {
        // Indices are fixed: 0 target, 1 param, 2 listener, 3 join point; any other order throws
        // ClassCastException.
        val joinPoint = state.get(3) as org.aspectj.lang.JoinPoint
        val listener = state.get(2) as EpgResultListener
        val orderParam = state.get(1) as OrderParam
        val ottDataManager = state.get(0) as OttDataManager
        OttDataManager.subscribeOrder(ottDataManager, orderParam, listener, joinPoint)
        // Any result of subscribeOrder is dropped, so this task always returns null.
        return null
    }

}
