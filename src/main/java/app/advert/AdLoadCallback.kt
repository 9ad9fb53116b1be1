/*
 * Callback that a loader invokes with either the loaded ad contents or an error for the requested
 * ad type.
 */
package app.advert

import admodel.AdContent
import admodel.AdError
import admodel.AdType

interface AdLoadCallback {
    fun onLoadAdSuccess(
        adType: AdType,
        adContent: List<AdContent>
    )

    fun onLoadAdFail(
        adType: AdType,
        error: AdError
    )
}
