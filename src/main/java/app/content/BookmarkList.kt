/*
 * Holder pairing an optional name list with an optional bookmark list.
 */
package app.content

import com.lanvezo.ott.proxy.data.Bookmark

class BookmarkList(val names:List<String>?, val bookmarks: List<Bookmark>?) {
}
