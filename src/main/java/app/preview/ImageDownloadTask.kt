/*
 * Downloads the sprite-sheet bitmaps for a preview view on a worker thread and hands them back on
 * the main thread. doInBackground checks for cancellation, the weakly held view and its context,
 * then fetches each URL in order through Glide at original size and skips any that fail.
 * onPostExecute repeats the view checks and passes the bitmaps, with the grid values given at
 * construction, to showImages. Holding the view weakly keeps a pending download from keeping it
 * alive.
 */
package app.preview

import android.graphics.Bitmap
import android.os.AsyncTask
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutionException

/**
 * 下载预览图片(雪碧图)
 */
class ImageDownloadTask(iPreview: PreviewView, imageUrls: List<String>, columns: Int, rows: Int, total: Int, interval: Int) : AsyncTask<Void, Void, List<Bitmap>>() {

    /**
     * Weak so an unfinished task does not keep the view or its context from being collected; get()
     * returns null once it is.
     */
    private val previewRef: WeakReference<PreviewView>? = WeakReference(iPreview)
    private val imageUrls: List<String> = imageUrls
    private val columns: Int = columns
    private val rows: Int = rows
    private val total: Int = total
    private val interval: Int = interval

    override fun doInBackground(vararg params: Void?): List<Bitmap>? {
        if (isCancelled) {
            LogUtils.debug(TAG, "[DownloadImagesAsyncTask.doInBackground], cancelled")
            return null
        }

        if (previewRef == null) {
            LogUtils.debug(TAG, "[DownloadImagesAsyncTask.doInBackground], mIPreviewRef is null")
            cancel(true)
            return null
        }
        val iPreview = previewRef.get()

        if (iPreview == null || iPreview.getPreviewContext() == null) {
            LogUtils.debug(TAG, "[DownloadImagesAsyncTask.doInBackground], Preview == null || iPreview.getPreviewContext == null")
            return null
        }

        // Glide.with throws for a destroyed activity, so the task cancels itself instead of
        // loading into a dead screen.
        if (ImageUtils.isContextDestroyed(iPreview.getPreviewContext())) {
            LogUtils.debug(TAG, "[DownloadImagesAsyncTask.doInBackground], targetActivity is null or finished")
            cancel(true)
            return null
        }

        val count: Int = imageUrls.size
        val previewImages = ArrayList<Bitmap>()
        for(i in 0 until count){
            val imageUrl = imageUrls[i]
            // Checked before each URL, so a cancel stops further downloads, but a download already
            // under way runs to the end.
            if (isCancelled) {
                LogUtils.debug(TAG, "[DownloadImagesAsyncTask.doInBackground], url: $imageUrl cancel download")
                return null
            }
            LogUtils.debug(TAG, "$imageUrl download start!")
            var bitmap: Bitmap? = null
            try {
                // submit().get() blocks this worker thread until the image is decoded;
                // SIZE_ORIGINAL keeps the sheet's full pixel size instead of a scaled one.
                bitmap = Glide.with(iPreview.getPreviewContext()!!).asBitmap().load(imageUrl).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: ExecutionException) {
                e.printStackTrace()
            }
            // A failed URL is dropped, so the list can be shorter than imageUrls: if sheet 2 of 3
            // fails, sheets 1 and 3 end up at indexes 0 and 1.
            if(bitmap != null){
                previewImages.add(bitmap)
            }
            LogUtils.debug(TAG, "$imageUrl download finish!")
        }
        return previewImages
    }

    override fun onPostExecute(previewImages: List<Bitmap>?) {
        if (previewRef == null) {
            LogUtils.debug(TAG, "[DownloadImagesAsyncTask.onPostExecute], mIPreviewRef is null")
            return
        }
        val iPreview = previewRef.get()

        if (iPreview == null || iPreview.getPreviewContext() == null) {
            LogUtils.debug(TAG, "[DownloadImagesAsyncTask.onPostExecute], Preview == null || iPreview.getPreviewContext == null")
            return
        }

        if (ImageUtils.isContextDestroyed(iPreview.getPreviewContext())) {
            LogUtils.debug(TAG, "[DownloadImagesAsyncTask.onPostExecute], targetActivity is null or finished")
            return
        }

        // Not reached after cancel(true), since AsyncTask then calls onCancelled instead of this
        // method.
        iPreview.showImages(previewImages!!, columns, rows, interval, total)
    }

    companion object {
        private const val TAG = "DownloadImagesAsyncTask"
    }
}
