package com.lanvezo.ott.annotation.hbydst;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * appendParam 附加数据参数配置注解
 * 方法的返回值类型必须是 Map<String, String>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface HYAppendParamAnnotation {

}
