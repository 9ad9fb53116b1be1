/*
 * Turns a playback source object into the ProgramInfo that the playback layer uses, choosing a
 * wrapper class by the object's runtime type. A Bundle source is read key by key into a
 * ProgramItem, and any type not listed yields null.
 */
package app.playback

import android.os.Bundle
import app.playback.data.AlbumItemData
import app.playback.data.AudioItemData
import app.playback.data.NewsItemData
import app.playback.data.ItemDetailData
import app.playback.data.SmartPlayTaskData
import app.playback.data.GuideVideoData
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem
import com.lanvezo.ott.data.entity.onlinevideo.Item
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail
import com.lanvezo.ott.ui.model.PlayTask
import com.lanvezo.ott.utils.StringUtils
import com.lanvezo.widget.viewmodel.AudioStreamData
import recommend.model.ProgramInfo
import recommend.model.ProgramItem
import stream.VideoStreamViewData

object PlayControllerImp {
    fun <T> createPlayController(data: T, bundle: Bundle?): ProgramInfo? {
        // The IsUploadBI flag defaults to true both when no bundle is passed and when the bundle
        // lacks the key, and every branch forwards it.
        val isUploadBI = bundle?.getBoolean("IsUploadBI", true) ?: true
        // Branches are tested top to bottom, so an object that matches more than one type gets the
        // first listed wrapper; for a Bundle, videoType and playType fall back to 1 when missing.
        return when (data) {
            is ItemDetail -> ItemDetailData(data, bundle, isUploadBI)
            is PlayTask -> SmartPlayTaskData(data, bundle, isUploadBI)
            is Item -> NewsItemData(data, bundle, isUploadBI)
            is AlbumItem -> AlbumItemData(data, bundle, isUploadBI)
            is VideoStreamViewData -> GuideVideoData(data, bundle, isUploadBI)
            is AudioStreamData -> AudioItemData(data, bundle, isUploadBI)
            is Bundle -> ProgramItem(
                StringUtils.safeString(data.getString("itemCode")),
                StringUtils.safeString(data.getString("categoryCode")),
                StringUtils.safeString(data.getString("recommendQos")),
                StringUtils.safeString(data.getString("title")),
                data.getInt("videoType", 1),
                data.getInt("playType", 1),
                StringUtils.safeString(data.getString("reportPkg")),
                isUploadBI
            )
            else -> null
        }
    }
}
