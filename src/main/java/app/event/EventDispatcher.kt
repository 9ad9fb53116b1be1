/*
 * Sends an event named by an integer type with any nullable arguments.
 */
package app.event

interface EventDispatcher {
	fun dispatch(type: Int, vararg args: Any?)
}
