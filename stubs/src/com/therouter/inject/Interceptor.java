// Stand-in for TheRouter (cn.therouter:router, not served here): com.therouter.inject.Interceptor.
// The generated ServiceProvider__TheRouter__* classes implement it: a service lookup by interface.
package com.therouter.inject;

public interface Interceptor {
    <T> T interception(Class<T> clazz, Object... params);
}
