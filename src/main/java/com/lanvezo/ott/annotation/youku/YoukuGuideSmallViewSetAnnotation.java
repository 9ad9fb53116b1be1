package com.lanvezo.ott.annotation.youku;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 1 初始化
 * 2 播放设置
 * 3 准备设置
 * 4 对外可见
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface YoukuGuideSmallViewSetAnnotation {
}
