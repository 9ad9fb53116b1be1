/*
 * Adds a process operation that takes the same integer type and arguments as dispatch.
 */
package app.event

interface EventProcessor : EventDispatcher {
	fun process(type: Int, vararg args: Any?)
}
