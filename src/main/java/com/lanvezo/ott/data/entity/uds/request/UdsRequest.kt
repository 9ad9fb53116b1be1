/*
 * Base for request bodies; each instance reads the token and user ids from UserSession when it is
 * constructed.
 */
package com.lanvezo.ott.data.entity.uds.request

import app.util.UserSession

open class UdsRequest {
    val accessToken = UserSession.accessToken()
    val bestvUserId = UserSession.bestvUserId()
    val businessId  = UserSession.businessId()
}
