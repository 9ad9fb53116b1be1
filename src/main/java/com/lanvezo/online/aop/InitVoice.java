package com.lanvezo.online.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Method marker read by OnlineVideoAspect at runtime; activityName names the page whose voice
 * handling applies.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InitVoice {
    String activityName();
}
