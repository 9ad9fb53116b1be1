/*
 * Receives reset callbacks, id-with-arguments events and EventManager dispatch callbacks.
 */
package stream

import app.event.EventManager

interface EventListener {
    /**
     * 重置监听.
     */
    fun onReset()

    fun onEvent(id: Int, args: Array<out Any>)
    fun onDispatch(eventManager:EventManager, id:Any, obj:Any, tag:Any)
}
