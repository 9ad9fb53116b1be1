/*
 * Declares a method-only marker annotation with no elements that stays visible to reflection at
 * runtime.
 */
package com.lanvezo.ott.annotation.appstore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AppStoreInitAnnotation {
}
