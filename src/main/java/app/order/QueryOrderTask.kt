package app.order

import com.lanvezo.ott.data.entity.param.OrderParam

class QueryOrderTask(os:Array<Any?>) : org.aspectj.runtime.internal.AroundClosure(os) {
    // Unpacks the captured target, argument and join point and runs the original body.
    override fun run(os: Array<Any?>): Any? {
        // Indices are fixed: 0 target, 1 param, 2 join point; a different packing order fails
        // these casts.
        val joinPoint = state.get(2) as org.aspectj.lang.JoinPoint
        val orderParam = state.get(1) as OrderParam
        val ottDataManager = state.get(0) as OttDataManager
        return OttDataManager.queryOrder(ottDataManager, orderParam, joinPoint)
    }

}
