package com.lanvezo.ott.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * AOP marker on the platform silent-install entry (ApkSerialInstaller.installApkByPlatform).
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SilentInstallAnnotation {
}
