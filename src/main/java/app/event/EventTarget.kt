/*
 * Combines accepting an EventManager with dispatching events, and adds no members of its own.
 */
package app.event

interface EventTarget : EventManagerAware, EventDispatcher
