// Stand-in for TheRouter (cn.therouter:router, not served here): com.therouter.inject.Singleton.
// On a service interface: the first instance a provider returns is kept and handed out again.
package com.therouter.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Singleton {
}
