/*
 * AspectJ around-closure whose run passes its stored state to VideoFlowView.applyVideoData and
 * returns null.
 */
package stream

import com.lanvezo.widget.video.VideoFlowView
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * AspectJ 环绕通知的闭包, 调用 VideoFlowView 的原方法.
 *
 */
class VideoFlowTask(state: Array<Any>) :
    AroundClosure(state) {

    override fun run(state: Array<Any>): Any? {
        var state = state
        // Uses the closure's own state, so slots 0 to 2 must hold VideoFlowView, PlayRequest and
        // JoinPoint, or the casts throw.
        state = this.state
        VideoFlowView.applyVideoData(
            state[0] as VideoFlowView,
            state[1] as PlayRequest,
            state[2] as JoinPoint
        )
        return null
    }
}
