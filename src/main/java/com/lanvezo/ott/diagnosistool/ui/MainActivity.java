/*
 * Diagnosis screen that shows device and account details and offers four actions: clearing cached
 * data, opening an error-upload screen, opening NetworkDiagnoseActivity, and starting log
 * recording and upload. onCreate either hands off to a log-recording service that is already
 * running and closes, or inflates diagnose_main, binds views in initViews and fills them in
 * updateDeviceInfo. The four button layouts share this activity as their click and focus listener.
 * Focus changes drive a DoubleScaleHelper over root_view that is built lazily. The activity
 * finishes itself in onStop, so each visit starts again from onCreate.
 */
package com.lanvezo.ott.diagnosistool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.uiutils;

import app.config.ConfigManager;
import app.files.PathUtils;
import app.helper.DoubleScaleHelper;
import app.provider.ServiceLocator;
import app.qos.log.PageVisitedEvnoRio;
import app.ui.focus.HoverFocusListener;
import tracker.ActivityTracker;

public class MainActivity extends BesTVBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	
	 /**
	  * Value views bound in initViews; they stay null when onCreate takes the finishing branch.
	  */
	 public TextView snView;
	 public TextView terminalTypeView;
	 public TextView wireMacView;
	 public TextView userIdView;
	 public TextView firmwareVerView;
	 public TextView wifiMacView;
	 public TextView userGroupView;
	 public TextView oemNameView;
	 
	 /**
	  * Created lazily by ensureFocusHelper; null until root_view exists.
	  */
	 public DoubleScaleHelper focusHelper; 

	   /**
     * 更新信息
     */
    public final void updateDeviceInfo(){
		// Values are read fresh on each call from ConfigManager, the AuthenProxy user profile and
		// NetworkUtils. initViews must have bound the views first, otherwise these setText calls
		// hit null fields.
		snView.setText(ConfigManager.getInstance().getConfig().getSn());
		terminalTypeView.setText(ConfigManager.getInstance().getConfig().getTerminalType());
		wireMacView.setText(ConfigManager.getInstance().getConfig().getMac());
		userIdView.setText(AuthenProxy.getInstance().getUserProfile().getUserID());
		firmwareVerView.setText(ConfigManager.getInstance().getConfig().getFirmwareVersion());
		wifiMacView.setText(NetworkUtils.getWifiMacAddressNoTry(this));
		userGroupView.setText(AuthenProxy.getInstance().getUserProfile().getUserGroup());
		oemNameView.setText(ConfigManager.getInstance().getTargetOem());
	} 
    
	
    /**
     * 清除缓存
     */
    public final void clearData(){
    	// Sends the clearall internal broadcast, then clears the cache through PathUtils.
    	uiutils.sendInternalBroadcast(this, new Intent("bestv.ott.action.plugin.apk.clearall"));
    	PathUtils.INSTANCE.clearCache(new PathUtils.ClearCallback(){

			@Override
			public void call() {
				Toast.makeText(MainActivity.this, getResources().getString(R.string.clear_done), Toast.LENGTH_LONG).show();
			}
    	
    	});
    	
    	// Shown as soon as clearCache returns; the clear_done toast above appears only when the
    	// callback runs.
    	Toast.makeText(this, getResources().getString(R.string.clear_data_toast_str), Toast.LENGTH_LONG).show();
    }
    
    public final void ensureFocusHelper(){
      // Both checks matter. The helper is built at most once, and root_view is absent when no
      // layout was set; in that case focusHelper stays null and callers skip it.
      if(this.focusHelper == null && this.findViewById(R.id.root_view) != null){
          
          this.focusHelper = new DoubleScaleHelper((ViewGroup)this.findViewById(R.id.root_view));
          this.focusHelper.setAnimationFlag(1);
         this.focusHelper.setHideScaleItem(false);

      }
    }
    
    /**
     * 初始化界面视图
    */
   public final void initViews(){
	    
	   snView = (TextView)this.findViewById(R.id.sn);
	   terminalTypeView = (TextView)this.findViewById(R.id.terminal_type);
	   wireMacView = (TextView)this.findViewById(R.id.wire_mac);
	   userIdView = (TextView)this.findViewById(R.id.user_id);
	   firmwareVerView = (TextView)this.findViewById(R.id.firemware_ver);  
	   wifiMacView = (TextView)this.findViewById(R.id.wifi_mac);
	   userGroupView = (TextView)this.findViewById(R.id.user_group); 
	   oemNameView = (TextView)this.findViewById(R.id.oem_name);

	   // All four button layouts send clicks to onClick, hover events to one shared
	   // HoverFocusListener, and focus changes to onFocusChange.
	   this.findViewById(R.id.button_layout_clear).setOnClickListener(this);
	   this.findViewById(R.id.button_layout_error_upload).setOnClickListener(this);
	   this.findViewById(R.id.button_layout_network).setOnClickListener(this);
	   this.findViewById(R.id.button_layout_log_upload).setOnClickListener(this);
	   
	   HoverFocusListener hover = new HoverFocusListener(1);
	   this.findViewById(R.id.button_layout_clear).setOnHoverListener(hover);
	   this.findViewById(R.id.button_layout_error_upload).setOnHoverListener(hover);
	   this.findViewById(R.id.button_layout_network).setOnHoverListener(hover);
	   this.findViewById(R.id.button_layout_log_upload).setOnHoverListener(hover);
	   
	   this.findViewById(R.id.button_layout_clear).setOnFocusChangeListener(this);
	   this.findViewById(R.id.button_layout_error_upload).setOnFocusChangeListener(this);
	   this.findViewById(R.id.button_layout_network).setOnFocusChangeListener(this);
	   this.findViewById(R.id.button_layout_log_upload).setOnFocusChangeListener(this);
	   
	   
	   ensureFocusHelper();
   }
   
   
   
	@Override
	public void onClick(View v) {
		int id = v.getId();
		  
		if(id == R.id.button_layout_clear){
			  
			clearData();
		}
		else if (id == R.id.button_layout_error_upload){
		  
			   // Opens the qcxj launcher action marked as started from diagnosis. CLEAR_TOP
			   // removes any activities above an existing instance in the task, and the visit is
			   // recorded under the name SettingActivity.
			   Intent intent = new Intent("bestv.ott.action.launcher.qcxj");
		       intent.putExtra("startFrom", "diagnosis");
		       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		       uiutils.startActivitySafely(this,intent);
	           ActivityTracker.record("SettingActivity");
		}
		else if  (id == R.id.button_layout_network){
		  
	        Intent intent = new Intent(this, NetworkDiagnoseActivity.class);
            uiutils.startActivitySafely(this, intent);
		}
		else if (id == R.id.button_layout_log_upload){
			 
			DiagnosisLogUtils.startRecordAndUploadLogService(this);
		}
		
	}


	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	   // If the log-recording service is already running, this launch only sends the finish action
	   // to it and closes, without inflating any layout.
	   if(DiagnosisLogUtils.isServiceWork(this, "com.lanvezo.ott.diagnosistool.service.LogRecordService"))
	   {
		  
		   Intent intent = new Intent();
           intent.setAction("bestv.ott.action.LogRecordFinishService");
           uiutils.startInternalService(getApplicationContext(),intent);
           finish();
	   }
	   
	   else
	   {
		    // requestWindowFeature must come before setContentView, which in turn must come before
		    // initViews because initViews looks up views in the inflated layout.
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.diagnose_main);
			initViews();
			updateDeviceInfo();
	   }
	   
	}
	
	@Override
	public void onStop(){
		  super.onStop();
		  // Finishing on stop means leaving the screen ends it; the next launch rechecks the log
		  // service and rereads the device info.
		  this.finish();
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		ensureFocusHelper();
		
		if(focusHelper != null){
			
			// Gaining focus hands the view to the helper; losing focus calls the helper's
			// onResume.
			if(hasFocus){
				
				focusHelper.onFocusGained(v);
				
			}
			else{
				
				focusHelper.onResume();
			}
			
		}
		
	}
	
	@Override
	public void onResume(){
		  super.onResume();
		  
		  // Calls invalidate on the helper each time the activity resumes, building the helper
		  // first if needed.
		  ensureFocusHelper();
		  
	      if(focusHelper != null)
	    	  focusHelper.invalidate();
		  
	}
	
	@Override
	  public void sendPageVisitedEvnoRio() {
	    LogUtils.debug("Qos:MainActivity", "sendPageVisitedEvnoRio", new Object[0]);
	    // Reports the visit as DiagnosisPage, with the other page and content types and an empty
	    // content code and category. The enter and leave times come from inherited fields.
	    PageVisitedEvnoRio log = new PageVisitedEvnoRio();
	    log.setPageName("DiagnosisPage");
	    log.setPageType(PageVisitedEvnoRio.PAGE_TYPE_OTHER);
	    log.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_OTHER);
	    log.setContentCode("");
	    log.setContentCategory("");

	    log.setEnterTime(mEnterCurPageTime);
	    log.setLeaveTime(mLeaveCurPageTime);

	    // 发送数据
	    ServiceLocator.getInstance().getStatsService().report(log);
	  }
	
 
}
