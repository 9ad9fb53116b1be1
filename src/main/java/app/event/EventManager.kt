/*
 * Passes each event, with its arguments spread unchanged, straight to the given processor.
 */
package app.event

/**
 * 事件管理器。
 * */
class EventManager(val processor: EventProcessor) {
	fun dispatch(type: Int, vararg args: Any?) {
		processor.dispatch(type, *args)
	}
}
