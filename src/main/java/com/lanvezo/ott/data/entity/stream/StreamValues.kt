/*
 * Groups page-size constants in a companion object, so callers use them without any instance.
 */
package com.lanvezo.ott.data.entity.stream

class StreamValues {
    companion object {
        /**
         * 栏目页请求数据大小
         */
        const val CHANNEL_PAGE_SIZE = 20

        /**
         * 内容页请求数据大小
         */
        const val PROGRAM_PAGE_SIZE = 10
    }
}
