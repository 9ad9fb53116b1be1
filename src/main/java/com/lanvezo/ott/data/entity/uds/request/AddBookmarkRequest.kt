/*
 * Request body carrying a bookmark list plus the session fields inherited from UdsRequest.
 */
package com.lanvezo.ott.data.entity.uds.request

class AddBookmarkRequest(
        val bookmarks     : List<BookmarkData>
) : UdsRequest() {
}
