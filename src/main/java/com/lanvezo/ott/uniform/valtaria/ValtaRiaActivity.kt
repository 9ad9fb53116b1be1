/*
 * Shows one ValtaRiaFragment over the whole content area. Its starting tab comes from the launch
 * intent's goto extra or action, and the tab and the update_schedule flag are passed as fragment
 * arguments. Later intents reuse the same fragment and only switch its tab. Key presses go to the
 * fragment first, and the page reports a visit event to the stats service.
 */
package com.lanvezo.ott.uniform.valtaria

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import com.lanvezo.ott.ui.base.BesTVBaseActivity
import com.lanvezo.ott.uniform.valtaria.fragment.ValtaRiaFragment
import com.lanvezo.ott.utils.LogUtils
import app.provider.ServiceLocator
import app.qos.log.PageVisitedEvnoRio

/**
 * 我的收藏主页Activity，包含播放记录、收藏、追看等界面的展示
 */
open class ValtaRiaActivity : BesTVBaseActivity() {

    /**
     * Tab chosen by parseIntentTarget; read when building the fragment arguments and on new
     * intents.
     */
    private var tabIndex: Int = 0
    private val historyFragment: ValtaRiaFragment = ValtaRiaFragment()
    private var updateSchedule: Boolean = true

    /**
     * 按当前页签展示收藏主页 Fragment
     */
    fun showFragment() {
        val bundle = Bundle()
        bundle.putInt("index", tabIndex)
        bundle.putBoolean("updateSchedule", updateSchedule)

        // Replaces whatever fills android.R.id.content. commitAllowingStateLoss lets the commit go
        // through even after the state was saved, at the cost of the change possibly being lost on
        // restore.
        val f = supportFragmentManager.beginTransaction()
        historyFragment.arguments = bundle
        f.replace(android.R.id.content, historyFragment)
        f.commitAllowingStateLoss()
    }

    fun parseIntentTarget(intent: Intent) {
        val gotoArg = intent.getStringExtra("goto")
        val action = intent.action
        updateSchedule = intent.getBooleanExtra("update_schedule", true)
        // The checks run in order, so a schedule match wins over the others: goto "favorite" gives
        // 1, but any schedule match gives 2. TextUtils.equals accepts a missing extra, and
        // anything unmatched falls back to 0.
        tabIndex = if (TextUtils.equals(gotoArg, "schedule")
                || "bestv.ott.action.schedule" == action) {
            2
        } else if (TextUtils.equals(gotoArg, "bookmark")
                || "bestv.ott.action.record" == action) {
            0
        }else if (TextUtils.equals(gotoArg, "favorite")
                || "bestv.ott.action.favorite" == action) {
            1
        }else if (TextUtils.equals(gotoArg, "star")
            || "bestv.ott.action.star" == action) {
            3
        } else {
            0
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parseIntentTarget(intent)
        showFragment()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The fragment only sees keys while visible; a key it does not handle falls through to the
        // base activity.
        if (historyFragment.isVisible
                && event != null && historyFragment.onKeyDown(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        // 收到新的跳转意图时，切换到对应的页签
        intent?.let {
            parseIntentTarget(it)
            historyFragment.setSelectIndex(tabIndex)
        }
        super.onNewIntent(intent)
    }

    override fun sendPageVisitedEvnoRio() {
        LogUtils.debug("Qos:ValtaRiaActivity", "sendPageVisitedEvnoRio")
        val log = PageVisitedEvnoRio()
        log.pageName = "HistoryAndFavorite"
        log.pageType = PageVisitedEvnoRio.PAGE_TYPE_RECORD
        log.contentType = PageVisitedEvnoRio.CONTENT_TYPE_OTHER
        log.contentCode = ""
        log.contentCategory = ""
        log.enterTime = mEnterCurPageTime
        log.leaveTime = mLeaveCurPageTime
        ServiceLocator.getInstance().statsService.sendEvnoRio(log)
    }

    override fun allowScreenSaver(): Boolean {
        return true
    }
}
