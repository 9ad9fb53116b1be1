/*
 * Pairs a mark position with a mark URL; Serializable allows Java object serialization.
 */
package com.lanvezo.ott.data.entity.onlinevideo

import java.io.Serializable

class MediaAssetMark (
    val markPos: Int = 0,
    val markUrl: String = ""
): Serializable
{
}
