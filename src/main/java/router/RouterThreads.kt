/*
 * Provides the router's thread pools and helpers for running work on the main thread. execute
 * hands work to executorService, while executor is a separate pool sized from the CPU count.
 */
package router

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min

@Suppress("MemberVisibilityCanBePrivate")
internal object RouterThreads {
    private val cpuCount = Runtime.getRuntime().availableProcessors()
    /**
     * With 8 CPUs this gives min(7, 6) = 6, and with 2 CPUs min(1, 6) = 1, which max raises to 3.
     */
    val corePoolSize = max(3, min(cpuCount - 1, 6))
    val mediumPoolSize = cpuCount * 4
    val largePoolSize = cpuCount * 8
    var executorService: ExecutorService = com.therouter.BufferExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Once core threads are busy and 10 tasks are queued, new threads are added with no upper
     * limit, and idle threads end after 30 s.
     */
    var executor = ThreadPoolExecutor(
        corePoolSize,
        Int.MAX_VALUE,
        30L,
        TimeUnit.SECONDS,
        LinkedBlockingDeque(10),
        threadFactory("TheRouterLibThread")
    ).also {
        // Lets even the core threads time out, so an idle pool keeps no threads.
        it.allowCoreThreadTimeOut(true)
    }

    fun stackTraceToString(elements: Array<StackTraceElement>): String {
        return formatStackTrace(elements)
    }

    fun execute(command: Runnable) {
        try {
            // A rejected or failing submission is printed rather than passed to the caller.
            executorService.execute(command)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun runOnMainThread(command: Runnable): Boolean {
        // On the main thread the command runs inline and true is returned; otherwise the result of
        // Handler.post is returned.
        return if (Thread.currentThread() == Looper.getMainLooper().thread) {
            command.run()
            true
        } else
            mainHandler.post(command)
    }

    private fun formatStackTrace(stackTrace: Array<StackTraceElement>): String {
        val sb = StringBuilder()
        // Takes frames 3 to 7, five in all, and throws ArrayIndexOutOfBoundsException when there
        // are fewer than 8 elements.
        var i = 3
        while (i < 8) {
            sb.append(stackTrace[i]).append('\n')
            i++
        }
        return sb.toString()
    }

    private fun threadFactory(threadName: String): ThreadFactory {
        return object : ThreadFactory {
            val count = AtomicInteger(1)

            override fun newThread(r: Runnable): Thread {
                // Threads are named "TheRouterLibThread #1", "#2" and so on, in creation order.
                return Thread(r, "$threadName #${count.getAndIncrement()}")
            }
        }
    }
}
