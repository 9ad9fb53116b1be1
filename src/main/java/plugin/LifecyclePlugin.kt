package plugin

/**
 * Context的生命周期.
 */
interface LifecyclePlugin: ContextListener
