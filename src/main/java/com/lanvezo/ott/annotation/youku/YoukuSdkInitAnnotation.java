package com.lanvezo.ott.annotation.youku;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 1 优酷布局初始化 (加上 init 的before注解)
 * 2 redirect 获取
 * 3 guid 和 ip 获取
 * 4 获取主页消息的数据通道 ,注意独立进程
 * 5 播放 api 获取 (加上preparedToPlay 注解)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface YoukuSdkInitAnnotation {
}
