package com.lanvezo.ott.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Join-point marker on DataProxy.addCmsId (operator builds fill the CMS id of an entry). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AnnoAddCmsId {
}
