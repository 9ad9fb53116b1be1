/*
 * Hosts a ShortcutMenu in a bare RelativeLayout and forwards key presses to it while it is
 * showing. onCreate must set the content view and build the menu, which assigns the lateinit
 * field, before it applies the mode code and lock state and loads shortcuts. The companion's click
 * handlers report the clicked ShortcutItem, and a mode click also navigates through
 * RecommendViewJumpBuilder and finishes the activity.
 */
package com.lanvezo.ott.launcher

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.helper.ModeActionUtils
import app.menu.ShortcutMenu
import app.mode.ModeProxy
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder
import com.lanvezo.ott.ui.model.NavParam
import com.lanvezo.ott.utils.LogUtils
import exposure.MenuItemReporter

class ModeMenuActivity : AppCompatActivity() {

    private lateinit var mFunMenu: ShortcutMenu

    private fun setupFunMenu(shortcutRoot: ViewGroup) {
        // menu
        var showMode = true
        // show_mode defaults to true when the intent or the extra is absent.
        intent?.let { safeIntent ->
            showMode = safeIntent.getBooleanExtra("show_mode", true)
        }

        mFunMenu = ShortcutMenu(shortcutRoot, showMode, "MenuPage", { view: View ->
            onModeClick(this, view)
        }, { view: View ->
            onMenuClick(view)
        })
        mFunMenu.setEnabled(false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = RelativeLayout(this)
        setContentView(rootView)
        setupFunMenu(rootView)

        mFunMenu.setChannelKey(ModeProxy.getModeCode())
        mFunMenu.setLocked(ModeProxy.isEducationMode())
        mFunMenu.loadShortcuts()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (mFunMenu.isShowing()) {
            // When the menu is hidden or does not consume the key, the default activity handling
            // runs.
            if (mFunMenu.handleKeyEvent(mFunMenu.getFocusedChild2(), keyCode, event)) {
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    companion object {

        fun onMenuClick(view: View?) {
            LogUtils.debug(TAG, "menu click $view")
            // Reads the item from the keyed tag shortcut_tag; a null view or any other tag value
            // is ignored.
            view?.let { safeView ->
                val data = safeView.getTag(R.id.shortcut_tag)
                if (data is ShortcutItem) {
                    MenuItemReporter.reportMenuItem(data, 5, -1)
                }
            }
        }

        fun onModeClick(context: Activity, view: View?) {
            view?.let { safeView ->
                val data = safeView.tag
                if (data is ShortcutItem) {
                    LogUtils.debug(TAG, "mode click $data")
                    val action = data.url
                    val actionPrefix = ModeActionUtils.getActionPrefix(action)
                    val actionParam = ModeActionUtils.getSecondPart(action)
                    val NavigationTitle =data.navTitle
                    val NavigationUrl = data.navUrl
                    val title = data.title
                    val pic = data.pic
                    val kidNavP = NavParam(NavigationTitle,NavigationUrl,title,pic)
                    LogUtils.debug(TAG, "mode click $kidNavP")
                    val extraValue = ModeActionUtils.resolveModeValue(actionPrefix, actionParam)
                    MenuItemReporter.reportMenuItem(data, 6, -1)
                    // isEmpty also treats a null value as empty.
                    if (TextUtils.isEmpty(extraValue) && TextUtils.equals(
                            "bestv.ott.action.modechoose",
                            actionPrefix
                        )
                    ) {
                        // mode code is empty
                        Toast.makeText(context, R.string.shortcut_mode_code_empty, Toast.LENGTH_SHORT)
                            .show()
                        // Because let is inline, this return leaves onModeClick itself, so the
                        // activity is not finished and stays open after the toast.
                        return
                    } else {
                        // Any action containing the qcxj launcher action is redirected to the mode
                        // choose action. Every other action is passed through unchanged, and both
                        // paths use the same NavParam.
                        if (action.contains("bestv.ott.action.launcher.qcxj")) {
                            RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().gotoClass("bestv.ott.action.modechoose",kidNavP)
                        } else {
                            RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().gotoClass(action,kidNavP)
                        }

                    }
                }
            }
            // Also reached when the view is null or its tag is not a ShortcutItem, so those clicks
            // simply close the menu activity.
            context.finish()
        }

        private const val TAG = "ModeMenuActivity"
    }
}
