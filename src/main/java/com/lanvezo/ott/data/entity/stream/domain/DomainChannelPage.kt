package com.lanvezo.ott.data.entity.stream.domain

/**
 * 频道分页信息.
 *
 * @param [total]  当前频道分类的频道总数
 * @param [pageIndex] 当前频道分页页码
 * @param [hasNext]  是否还有更多的频道，0代表没有更多频道了，1代表有更多频道
 * @param [channels]  获取到的频道信息条目数组
 */
data class DomainChannelPage(
    val total: Int = 0,
    val pageIndex: Int = 0,
    val hasNext: Int = 0,
    val channels: List<DomainChannel> = emptyList(),
)
