/*
 * Defines what preview loaders report to: the parsed preview data, the downloaded sheets with
 * their grid layout, and the context used for loading and checks.
 */
package app.preview

import android.content.Context
import android.graphics.Bitmap
import com.lanvezo.ott.data.entity.stream.ProgramPreview

interface PreviewView {

    fun showPreview(preview: ProgramPreview)

    fun showImages(previewImages: List<Bitmap>, pic_columns: Int, pic_rows: Int, previewInterval: Int, pic_thumb_num: Int) //pic_thumb_num--拿到的雪碧图中总共的缩略图个数。

    fun getPreviewContext(): Context?

}
