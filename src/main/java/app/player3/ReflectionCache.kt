/*
 * Finds declared methods by class name, method name and parameter types, and makes them
 * accessible. Both hits and misses are cached under a string key, so a key already resolved either
 * way is not reflected on again. The key is built in one shared StringBuilder under its own lock.
 */
package app.player3

import java.lang.reflect.Method

internal object ReflectionCache {
    private val methodCache = LinkedHashMap<String, Method>()
    private val missingCache = LinkedHashMap<String, Boolean>()
    private val keyBuilder = StringBuilder()

    fun findMethod(className: String, methodName: String, vararg paramTypes: Class<*>): Method? {
        val key = synchronized(keyBuilder) { buildKey(className, methodName, *paramTypes) }
        synchronized(methodCache) {
            methodCache[key]?.let { return it }
        }
        val isMissing = synchronized(missingCache) { missingCache[key] == true }
        if (isMissing) return null

        val method = try {
            Class.forName(className).getDeclaredMethod(methodName, *paramTypes).apply {
                isAccessible = true
            }
        } catch (_: Exception) {
            null
        }

        if (method != null) {
            synchronized(methodCache) { methodCache[key] = method }
        } else {
            synchronized(missingCache) { missingCache[key] = true }
        }
        return method
    }

    private fun buildKey(className: String, methodName: String, vararg paramTypes: Class<*>): String {
        keyBuilder.setLength(0)
        keyBuilder.append(className).append('#').append(methodName)
        // A lookup with no parameters appends "class java.lang.Void", giving keys such as
        // "android.media.MediaPlayer#disableProxyListenerclass java.lang.Void"; otherwise each
        // parameter type is followed by '#'.
        if (paramTypes.isEmpty()) {
            keyBuilder.append(Void::class.java.toString())
        } else {
            for (type in paramTypes) {
                keyBuilder.append(type.toString()).append('#')
            }
        }
        return keyBuilder.toString()
    }
}
