package com.lanvezo.ott.annotation.hw.voice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 可视化语音操作视频播放
 * 华为面板语音
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HWVisualVoiceAnnotation {
}
