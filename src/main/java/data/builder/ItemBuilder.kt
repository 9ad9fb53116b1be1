/*
 * Collects fields and builds a UrlDataSource.Item from them.
 */
package data.builder

import datasource.UrlDataSource

/**
 * Fields without setters keep their defaults: title and label are null, pageSize, total and offset
 * are 0, level is 1, and type is -1 unless set.
 */
class ItemBuilder {
    private var title: String? = null
    private var subtitle: String? = null
    private var pageIndex: Int = 0
    private var pageSize: Int = 0
    private var total: Int = 0
    private var offset: Int = 0
    private var level: Int = 1
    private var type: Int = -1
    private var label: String? = null
    private var url: String? = null

    fun setType(type: Int) {
        this.type = type
    }

    fun setLabel(label: String?) {
        this.label = label
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    fun setPageIndex(pageIndex: Int) {
        this.pageIndex = pageIndex
    }


    fun setSubtitle(subtitle: String?) {
        this.subtitle = subtitle
    }

    fun build(): UrlDataSource.Item {
        // The argument order must match the Item constructor, with type before url, and level
        // before label at the end.
        return UrlDataSource.Item(title, subtitle, pageIndex, pageSize, total, offset, type, url, level, label)
    }

    companion object


}
