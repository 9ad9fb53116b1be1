/*
 * Exposes video stream data through the generic ObjectAdapter interface. put stores either a list
 * of streams or a single current stream, along with a VideoStreamRepository taken from params.
 * size and getAt read the list, remove and contains look things up through the repository, and
 * get, indexOf and insert read fields of the stream passed in. release drops all three references.
 */
package launcher.stream

import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.launcher.video.VideoStreamRepository
import plugin.ObjectAdapter
import app.recommend3.VideoStreamData

class VideoStreamHolder : ObjectAdapter {
    private var streamList: List<VideoStreamData>? = null
    private var repository: VideoStreamRepository? = null
    private var currentStream: VideoStreamData? = null

    override fun put(res: Any?, params: Any?) {
        // A list replaces streamList and leaves currentStream as it was. Any other value replaces
        // currentStream, and a non-null value that is not a VideoStreamData throws
        // ClassCastException.
        if (res is List<*>) {
            streamList = res as List<VideoStreamData>
        } else {
            currentStream = res as VideoStreamData?
        }
        repository = params as VideoStreamRepository?
    }

    override fun size(): Int {
        // Returns -1 when no list has been put, which keeps that case apart from an empty list of
        // size 0.
        return streamList?.size ?: -1
    }

    override fun release() {
        streamList = null
        repository = null
        currentStream = null
    }

    override fun get(curStreamData: Any): Any? {
        return (curStreamData as VideoStreamData).recommend
    }

    override fun remove(recommend: Any): Any? {
        // Uses the recommend's index in the repository to pick an entry from currentStream's
        // viewData, so put must have supplied a repository or the !! throws.
        val index = repository!!.getIndex(recommend as Recommend)
        return currentStream?.viewData?.get(index)
    }

    override fun contains(recommend: Any): Any? {
        return repository?.getVideoStreamData(recommend as Recommend)
    }

    override fun getAt(pos: Int): Any? {
        return streamList?.get(pos)
    }

    override fun indexOf(curStreamData: Any): Int {
        return (curStreamData as VideoStreamData).recommend?.showType ?: -1
    }

    override fun insert(curStreamData: Any, i: Int): Any? {
        val videoStreamData = curStreamData as VideoStreamData
        // With 3 view items, i = 3 returns null and i = 1 returns the second item. With viewData
        // null the limit becomes -1 and the result is null.
        return if (i >= (videoStreamData.viewData?.size ?: -1)) {
            null
        } else videoStreamData.viewData?.get(i)
    }
}
