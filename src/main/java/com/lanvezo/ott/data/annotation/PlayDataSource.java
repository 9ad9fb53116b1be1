package com.lanvezo.ott.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description:在指定的播放过程中，需要用到上一次的播放的实体数据，需要使用该标记
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PlayDataSource {
}
