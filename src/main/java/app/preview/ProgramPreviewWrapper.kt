/*
 * Turns a ProgramPreview into the sprite-sheet URLs and the grid layout used to show preview
 * thumbnails. Each getter runs load lazily on first use. load copies interval and total, builds
 * one URL per sheet from the image server address plus the preview path, and parses layout as
 * columns x rows. loaded is set only when layout splits into exactly two parts, so a null preview
 * or a bad layout leaves the -1 defaults and reruns load on every getter call.
 */
package app.preview

import com.lanvezo.ott.data.entity.stream.ProgramPreview
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils

class ProgramPreviewWrapper(private val preview: ProgramPreview?) {

    //每切片的间隔
    private var interval: Int = -1
    //缩略图总数
    private var total: Int = -1
    //雪碧图
    private val urls: MutableList<String> = mutableListOf()
    //雪碧图中的列数
    private var columns: Int = -1
    //雪碧图中的行数
    private var rows: Int = -1

    private var loaded = false
    fun load() {
        if (preview == null) {
            return
        }
        val start = preview.start
        interval = preview.interval
        val size = preview.size
        val layout = preview.layout
        total = preview.total
        //生成了多少张雪碧图
        val imageNum = preview.imageNum
        val duration = preview.duration
        val m3u8Path = preview.path

        LogUtils.debug(TAG,
                "[execute], start: $start, interval: $interval, size: $size, layout: $layout, total: $total, imageNum: $imageNum, duration: $duration, path: $m3u8Path")

        val previewImgUrl: String = AuthenProxy.getInstance().getUserProfile().getIMGSrvAddress() + m3u8Path
        // Clearing first keeps a rerun of load from duplicating URLs; imageNum 2 yields the base
        // followed by sprites_1.jpg and then sprites_2.jpg.
        urls.clear()
        for (i in 1..imageNum) {
            val imgUrl = previewImgUrl + PREVIEW_IMAGE_NAME + i + PREVIEW_IMAGE_SUFFIX
            urls.add(imgUrl)
        }

        val pieces = layout.split("x".toRegex()).toTypedArray()

        if (pieces.size == 2) {

            // parseInt throws NumberFormatException on a non-numeric part, and the exception
            // reaches whichever getter triggered load.
            columns = Integer.parseInt(pieces[0])
            rows = Integer.parseInt(pieces[1])
            if (columns != 0) {
                // Caps rows at the number of rows the thumbnails actually fill, and skips the cap
                // when columns is 0 to avoid dividing by zero; total 25 with layout 10x10 gives
                // 25/10 + 1 = 3 rows.
                rows = rows.coerceAtMost(total / columns + (if (total % columns == 0) 0 else 1))
            }

            loaded = true

        } else {
            LogUtils.error(TAG, "[execute], pieces is error")
        }

    }

    fun getUrls(): MutableList<String> {
        if (!loaded) {
            load()
        }
        return urls
    }

    fun getInterval(): Int {
        if (!loaded) {
            load()
        }
        return interval
    }

    fun getTotal(): Int {
        if (!loaded) {
            load()
        }
        return total
    }

    fun getColumns(): Int {
        if (!loaded) {
            load()
        }
        return columns
    }


    fun getRows(): Int {
        if (!loaded) {
            load()
        }
        return rows
    }

    companion object {

        private const val TAG: String = "ProgramPreviewWapper"

        private const val PREVIEW_IMAGE_NAME = "sprites_"
        private const val PREVIEW_IMAGE_SUFFIX = ".jpg"

    }
}
