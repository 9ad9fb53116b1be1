/*
 * Shows a data-bound diagnosis screen and pushes each value emitted by the view model's diagnose
 * observable into the binding. onCreate inflates the layout through DataBindingUtil before calling
 * init, because the observer registered there writes to the lateinit binding. The lifecycle
 * observer only logs each event, and the remaining overrides only log or defer to the base class.
 */
package com.lanvezo.ott.diagnosistool.ui

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.ui.base.BesTVBaseActivity
import com.lanvezo.ott.utils.LogUtils
import app.diagnosis.DiagnosisConstants
import privetro.BasePriveTroBinding
import network.diagnose.NetworkDiagnoseViewModel

class NetworkDiagnoseActivity : BesTVBaseActivity(){
    private lateinit var dataBinding : BasePriveTroBinding
    private lateinit var viewModel: NetworkDiagnoseViewModel

    fun init() {
        var array = resources.getStringArray(R.array.network_diagnose_status)
        lifecycle.addObserver(LifecycleEventObserver { source: LifecycleOwner, event: Lifecycle.Event ->
            LogUtils.debug("TAG","onStateChanged: event = $event")
        })
        // The factory's create is called directly, so init builds a new view model each time it
        // runs instead of keeping one in the activity's ViewModelStore.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this.application).create(NetworkDiagnoseViewModel::class.java)
        viewModel.observeDiagnose(this).observe(this) {
            dataBinding.setVariable(DiagnosisConstants.VERSION,it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_network_diagnose)
        init()
    }

    override fun onDestroy() {
        LogUtils.info("NetworkDiagnoseActivity", "ondestroy")

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onStop() {
        LogUtils.info("NetworkDiagnoseActivity", "onStop")
        super.onStop()
    }

}
