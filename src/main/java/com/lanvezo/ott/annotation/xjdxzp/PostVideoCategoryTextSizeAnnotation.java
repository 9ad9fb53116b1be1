package com.lanvezo.ott.annotation.xjdxzp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主页 callPost
 * section 视频分类主题 标题
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PostVideoCategoryTextSizeAnnotation {
}
