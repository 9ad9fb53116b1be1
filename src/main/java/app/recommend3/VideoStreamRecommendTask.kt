package app.recommend3

import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.launcher.video.VideoStreamRepository

class VideoStreamRecommendTask(arr: Array<Any?>?) : org.aspectj.runtime.internal.AroundClosure(arr) {
    override fun run(objects: Array<Any?>?): Any? {
        // state must hold, in order, the repository, the Recommend and a JoinPoint, or the casts
        // fail.
        val params = this.state
        return VideoStreamRepository.loadRecommendStream(
            params[0] as VideoStreamRepository,
            params[1] as Recommend,
            params[2] as org.aspectj.lang.JoinPoint
        )
    }
}
