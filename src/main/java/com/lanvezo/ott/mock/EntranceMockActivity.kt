/*
 * Acts as a launch stub that reads this app's own manifest meta-data to find the real entry
 * screen, starts it and then finishes itself. If LoaderProxy reports isPlaying as false at
 * creation, the activity registers itself as a PlayerListener and waits for onLoaded before
 * forwarding; otherwise it forwards at once. The listener is removed in both onStop and onDestroy,
 * so a callback that arrives after the activity stops launches nothing.
 */
package com.lanvezo.ott.mock

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.loader.LoaderProxy
import app.provider.PlayerService.PlayerListener

/**
 * 功能描述:配置的入口模拟类
 */

class EntranceMockActivity : FragmentActivity(), PlayerListener {

    companion object {
        private const val TAG = "EntranceMockActivity"
    }

    /**
     * Copies the optional EntranceParam meta-data string into the extra named param; when the key
     * is absent, the intent is sent without it.
     */
    fun addEntranceParam(ai: ApplicationInfo, intent: Intent) {
        val param = ai.metaData.getString("EntranceParam")
        if (param != null)
            intent.putExtra("param", param)
    }

    fun startEntranceTarget() {
        val packageName = applicationContext.packageName
        try {
            val ai = applicationContext.packageManager
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val action = ai.metaData.getString("EntranceActionKey")
            val className = ai.metaData.getString("EntranceClassKey")

            val intent = Intent()
            // An action takes precedence over a class name, and setPackage keeps the implicit
            // intent inside this app. If both keys are empty, nothing starts and the activity
            // stays open.
            if (!TextUtils.isEmpty(action)) {
                intent.action = action
                intent.setPackage(packageName)
                addEntranceParam(ai, intent)
                startActivity(intent)
                finish()
            } else if (!TextUtils.isEmpty(className)) {
                intent.setClassName(packageName, className!!)
                addEntranceParam(ai, intent)
                startActivity(intent)
                finish()
            }
        } catch (ex: PackageManager.NameNotFoundException) {
            ex.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!(LoaderProxy.getInstance().isPlaying)) {
            LoaderProxy.getInstance().registerListener(this)
        } else {
            try {
                startEntranceTarget()
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LoaderProxy.getInstance().removeListener(this)
    }

    override fun onStop() {
        super.onStop()
        LoaderProxy.getInstance().removeListener(this)
    }

    override fun onError(errCode: Int, errMsg: String?) {
        Log.d(TAG, "onError errCode="+errCode+", errMsg="+errMsg)
    }

    override fun onInfo(status: Int, msg: String?) {
        Log.d(TAG, "onInfo status="+status+", msg="+msg)
    }

    override fun onLoaded(obj: Any?) {
        startEntranceTarget()
    }
}
