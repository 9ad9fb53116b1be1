/*
 * Lets an object be handed an EventManager, which may be null.
 */
package app.event

interface EventManagerAware {
	
	fun setEventManager(eventManager: EventManager?)
}
