/*
 * Request body carrying a favorite list plus the session fields inherited from UdsRequest.
 */
package com.lanvezo.ott.data.entity.uds.request

class AddFavoriteRequest(
        val favorites     : List<FavoriteData>
) : UdsRequest() {
}
