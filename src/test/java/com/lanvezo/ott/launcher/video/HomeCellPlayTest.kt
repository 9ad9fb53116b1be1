package com.lanvezo.ott.launcher.video

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.widget.FrameLayout
import app.config.ConfigManager
import app.event.EventManager
import app.event.EventProcessor
import app.order.CategoryPagingTest
import app.player3.PlayerStatus
import app.recommend2.SmartRecommendSource
import com.lanvezo.ott.authen.cache.DataCache
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.widget.video.CellVideoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubserver.EpgHandler
import stubserver.PayHandler
import stubserver.Stub
import stubserver.StubServer
import java.util.concurrent.atomic.AtomicInteger

/** A video cell on home: its item is authorised at the play server, the visible cell is granted the player and plays it; hidden, it releases it.
 *  A failed smart recommend (the live channel cell's) is asked for again on the next load. */
@RunWith(RobolectricTestRunner::class)
class HomeCellPlayTest {

    private var saved: Array<String?>? = null

    @After
    fun restore() {
        val s = saved ?: return
        val t = DataCache.getInstance().terminal
        t.playSrvAddress = s[0]
        t.epgSrvAddress = s[2]
        ConfigManager.getInstance().authConfig.setUserID(s[1])
        AuthenProxy.getInstance().initUserProfile()
        PayHandler.reset()
    }

    @Test
    fun focusedCellPlaysItsAuthorisedItem() {
        val base = StubServer.baseUrl()
        val t = DataCache.getInstance().terminal
        saved = arrayOf(t.playSrvAddress, ConfigManager.getInstance().authConfig.userID, t.epgSrvAddress)
        t.playSrvAddress = base
        t.epgSrvAddress = base
        AuthenProxy.getInstance().initUserProfile()
        ConfigManager.getInstance().authConfig.setUserID("dev-0001")
        PayHandler.markPaid("dev-0001", "VIP_MONTH")
        val url = "$base/media/P1004.m3u8"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url), null),
            ShadowMediaPlayer.MediaInfo(60_000, 0))

        val recommend = Recommend(code = "R1", showType = 4,
            items = listOf(RecommendItem(title = "Last Summit", linkType = 1, itemCode = "P1004", categoryCode = "C_MOVIE")))
        // the home presenter's task asks the repository off the main thread (it waits for the auth answer)
        var request: stream.PlayRequest? = null
        val worker = Thread { request = VideoStreamRepository().getViewVideoData(recommend, 0) }
        worker.start()
        for (i in 0 until 200) {
            if (!worker.isAlive) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        worker.join(1000)
        assertEquals(url, request!!.dataSource.url)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val cell = CellVideoView(activity)
        val events = mutableListOf<Int>()
        // the home fragment's arbiter: grants the player to the cell that asks (1003 -> 1001)
        cell.setEventManager(EventManager(object : EventProcessor {
            override fun dispatch(type: Int, vararg args: Any?) { events.add(type); if (type == 1003) cell.dispatch(1001, args[0]) }
            override fun process(type: Int, vararg args: Any?) = dispatch(type, *args)
        }))
        activity.setContentView(FrameLayout(activity).apply { addView(cell, FrameLayout.LayoutParams(200, 120)) })
        shadowOf(Looper.getMainLooper()).idle()
        cell.setVisibleToUser(true)
        cell.setVideoData(request)
        for (i in 0 until 100) {
            if (cell.getPlayer()?.isPlaying() == true) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(PlayerStatus.STATUS_PLAYING, cell.getPlayer()!!.getPlayerStatus())

        cell.setVisibleToUser(false)                    // scrolled away / focus gone: the cell lets the player go
        assertEquals(null, cell.getPlayer())
        assertEquals(1004, events.last())
    }

    @Test
    fun failedSmartRecommendIsAskedForAgain() {
        val cond = "/epgService/v6/search/cond" // the smart recommend's request (OttDataManager.getAppConfig)
        val asked = AtomicInteger()
        val epg = EpgHandler()
        StubServer.register(cond) { ex -> if (asked.incrementAndGet() == 1) Stub.error(ex, Stub.RC_NOT_FOUND, "busy") else epg.handle(ex) }
        CategoryPagingTest.login()
        SmartRecommendSource.instance = null // the source outlives tests
        try {
            val live = Recommend(code = "R2", left = 0, items = listOf(RecommendItem(title = "Live")))
            val repository = VideoStreamRepository()
            val source = SmartRecommendSource.getInstance()
            repository.getSingleVideoStreamData(live) // left 0: the smart recommend is refreshed
            for (i in 0 until 150) { if (source.cachedRecommend != null && source.repository.netRequest == null) break; Thread.sleep(20) }
            assertFalse(source.cachedRecommend!!.data.isSuccessed()) // the failure is still handed on

            repository.getSingleVideoStreamData(live)
            for (i in 0 until 150) { if (source.cachedRecommend!!.data.isSuccessed()) break; Thread.sleep(20) }
            assertEquals(2, asked.get()) // the failure was not kept: the server is asked again
            assertTrue(source.cachedRecommend!!.data.isSuccessed())
        } finally {
            StubServer.register(cond, EpgHandler())
            CategoryPagingTest.logout()
        }
    }
}
