/*
 * Shows LoadingFragment full-screen as the splash and closes the activity once loading reports
 * completion.
 */
package com.lanvezo.ott.splash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.loading.LoadingCompletedListener
import app.loading.LoadingFragment

class SplashActivity : AppCompatActivity() {

    val loadingListener = LoadingListener()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (supportFragmentManager.findFragmentById(android.R.id.content) as? LoadingFragment)?.let {
            it.setLoadingCallback(loadingListener)
            return
        }
        LoadingFragment().apply {
            setLoadingCallback(loadingListener)
            supportFragmentManager.beginTransaction().add(android.R.id.content, this).commit()
        }
    }

    /**
     * Empty and without super, so the back key cannot leave the splash.
     */
    override fun onBackPressed() {
    }

    inner class LoadingListener : LoadingCompletedListener {
        override fun onLoadingCompleted() {
            finish()
        }
    }
}
