package com.lanvezo.ott.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description:标记设置播放数据的属性或方法
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface SetPlayData {
    /**
     * 所属的Activity
     */
    String activityName() default "";

    /**
     * 索引。
     */
    int dataIndex() default 0;

    /**
     * 场景
     */
    PlaySceneType sceneType();
}
