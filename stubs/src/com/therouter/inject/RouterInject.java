// Stand-in for TheRouter (cn.therouter:router, not served here): com.therouter.inject.RouterInject.
// Asks the registered providers, in order, for an implementation of a service interface.
package com.therouter.inject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RouterInject {
    private final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> singletons = new ConcurrentHashMap<>();

    public void privateAddInterceptor(Interceptor interceptor) {
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> clazz, Object... params) {
        if (clazz == null) {
            return null;
        }
        boolean single = clazz.isAnnotationPresent(Singleton.class) && (params == null || params.length == 0);
        if (single) {
            Object cached = singletons.get(clazz);
            if (cached != null) {
                return (T) cached;
            }
        }
        Object[] args = params == null ? new Object[0] : params;
        for (Interceptor interceptor : interceptors) {
            T t = interceptor.interception(clazz, args);
            if (t != null) {
                if (single) {
                    Object prev = singletons.putIfAbsent(clazz, t);
                    return prev != null ? (T) prev : t;
                }
                return t;
            }
        }
        return null;
    }
}
