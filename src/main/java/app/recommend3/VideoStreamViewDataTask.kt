/*
 * Runs as an AspectJ around-closure body. It unpacks its state as a repository, a list and a
 * nullable join point, and returns what VideoStreamRepository.loadListStream returns.
 */
package app.recommend3

import com.lanvezo.ott.launcher.video.VideoStreamRepository

public class VideoStreamViewDataTask(arr:Array<Any?>?) : org.aspectj.runtime.internal.AroundClosure(arr) {
    override fun run(objects: Array<Any?>?): Any? {
        val params = this.state
        return VideoStreamRepository.loadListStream(params[0] as VideoStreamRepository, params[1] as List<Nothing>, params[2] as org.aspectj.lang.JoinPoint?)
    }
}
