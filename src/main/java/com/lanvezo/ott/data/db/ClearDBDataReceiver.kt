/*
 * Handles a broadcast that clears cached data: when the intent's action matches clearAction, it
 * asks the Refreshable service from TheRouter to refresh, then closes the shared Room database if
 * it is open.
 */
package com.lanvezo.ott.data.db

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.provider.Refreshable

import com.lanvezo.ott.proxy.data.RoomDatabaseHelper

import com.therouter.TheRouter

class ClearDBDataReceiver : BroadcastReceiver(){

    @JvmField
    val clearAction = "bestv.ott.action.db.clear"

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent gives a null action, which never equals clearAction, so nothing happens.
        val action = intent?.action
        if (clearAction == action) {
            TheRouter.getService(Refreshable::class.java)?.refresh()
            if (RoomDatabaseHelper.instance.database.isOpen) {
                RoomDatabaseHelper.instance.database.close()
            }
        }
    }

}
