/*
 * Shows an about screen with two panels: a system information panel that lists device and account
 * details, and a custom panel. onCreate loads device data into sysInfoItems as name/value maps.
 * initViews then inflates one row per map and picks the starting tab from the launching intent's
 * action. Clicks, touches and hover on the two tab labels lead to switchTab, which sets panel
 * visibility. Six clicks on the software version row, or a shortcut key handled in onKeyDown, open
 * developer tools, and another shortcut clears cached data.
 */
package com.lanvezo.ott.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.annotation.hw.HWAboutCustomAnno;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import app.config.ConfigManager;
import app.storage.cache.CachePathManager;
import app.ui.focus.HoverFocusListener;
import app.upgrade.DeviceInfo;
import app.upgrade.UserInfoManager;

import shortcut.DevToolsHelper;
import shortcut.ShortcutKey;
import shortcut.ShortcutKeyListener;
import shortcut.ShortcutKeyProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AboutActivity extends BesTVBaseActivity implements View.OnClickListener, View.OnTouchListener {

	private static final String TAG = "AboutActivity";
	/**
	 * 展示系统信息的根布局
	 */
	public View sysInfoLayer = null;
	/**
	 * 展示系统信息的放置处
	 */
	public LinearLayout sysInfoContent = null;
	/**
	 * 展示定制信息的根布局
	 */
	public LinearLayout customLayout = null;
	/**
	 * 展示定制信息的放置处
	 */
	public LinearLayout customContent = null;

	/**
	 * Third panel, shown only by switchTab(102). switchTab checks it for null before using it, so
	 * the other cases still work while it is unset.
	 */
	public FrameLayout overlayLayer = null;

	/**
	 * 系统信息Label串和值串
	 */
	public List<HashMap<String, Object>> sysInfoItems = null;

	/**
	 * Holds name/value maps for the custom panel, in the same "name"/"value" shape as
	 * sysInfoItems. addCustomInfoViews joins each pair into one line of text.
	 */
	public List<HashMap<String, Object>> customInfoItems = new ArrayList<HashMap<String, Object>>();

	/**
	 * Set by initDeviceInfo. buildSysInfoItems logs an error and adds no rows while it is null.
	 */
	public DeviceInfo deviceInfoManager = null;

	public TextView sysTab = null;

	public TextView customTab = null;

	/**
	 * Gains one "*" per click on the software version row. versionClickListener launches developer
	 * tools once it ends with six of them, then empties it.
	 */
	public String combKeys = "";
	
	public HoverFocusListener hoverListener = new HoverFocusListener(1);

	/**
	 * Handed to ShortcutKeyProcessor by onKeyDown together with shortcutListener. Both stay null
	 * until initShortcutKeys runs at the end of onCreate.
	 */
	public List<ShortcutKey> shortcutKeys;
	public ShortcutKeyListener shortcutListener = null;

	/**
	 * Needs sysInfoItems to be built already, because addSysInfoViews inflates one row per item
	 * right here; onCreate ensures this by calling initDeviceInfo first. Custom rows are added
	 * only when OemUtils.isHbyd() is true. Only the explicit about action opens on the system tab;
	 * every other action opens on the custom tab.
	 */
	@HWAboutCustomAnno
	public final void initViews() {
		sysTab = (TextView) findViewById(R.id.setting_about_img_sys);
		sysTab.setOnClickListener(this);
		sysTab.setOnTouchListener(this);
		sysTab.setOnHoverListener(hoverListener);

		customTab = (TextView) findViewById(R.id.setting_about_img_custom);
		customTab.setOnClickListener(this);
		customTab.setOnTouchListener(this);
		customTab.setOnHoverListener(hoverListener);

		sysInfoLayer = findViewById(R.id.setting_about_sysinfo_content_layer);
		sysInfoContent = (LinearLayout) findViewById(R.id.setting_about_sysinfo_content);
		customLayout = (LinearLayout) findViewById(R.id.setting_about_custom_layout);
		customContent = (LinearLayout) findViewById(R.id.setting_about_custom_content);
		addSysInfoViews();
		if (OemUtils.isHbyd()) {
			addCustomInfoViews();
		}
		Intent intent = getIntent();
		String action = intent.getAction();
		LogUtils.debug(TAG, "initViews action = " + action);
		// The literal is compared first, so a null intent action does not throw and falls through
		// to the final else, which selects the custom tab.
		if ("bestv.ott.action.bestvsetting.custom".equalsIgnoreCase(action)) {
			customTab.requestFocus();
			switchTab(101);
		} else if ("bestv.ott.action.bestvsetting.about".equalsIgnoreCase(action)) {
			sysTab.requestFocus();
			switchTab(100);
		} else {
			customTab.requestFocus();
			switchTab(101);
		}
	}

	/**
	 * 100 shows the system panel, 101 the custom panel, and 102 hides both and shows overlayLayer;
	 * any other value behaves like 100. Cases 100 and 101 also hide the overlay. Each null check
	 * guards only one view, so customLayout and sysInfoLayer must both be set before 100, 101 or
	 * 102 is used.
	 */
	public void switchTab(int index) {
		switch (index) {
		case 100:
			if (sysInfoLayer != null) {
				sysInfoLayer.setVisibility(View.VISIBLE);
				customLayout.setVisibility(View.GONE);
			}
			if (overlayLayer != null) {
				overlayLayer.setVisibility(View.GONE);
			}
			break;
		case 101:
			if (customLayout != null) {
				customLayout.setVisibility(View.VISIBLE);
				sysInfoLayer.setVisibility(View.GONE);
			}
			if (overlayLayer != null) {
				overlayLayer.setVisibility(View.GONE);
			}
			break;
		case 102:
			if (overlayLayer != null) {
				customLayout.setVisibility(View.GONE);
				sysInfoLayer.setVisibility(View.GONE);
				overlayLayer.setVisibility(View.VISIBLE);
			}
			break;
		default:
			if (sysInfoLayer != null) {
				sysInfoLayer.setVisibility(View.VISIBLE);
				customLayout.setVisibility(View.GONE);
			}
			if (overlayLayer != null) {
				overlayLayer.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Only the two tab labels register this listener. Any other id falls back to the system tab.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		LogUtils.debug(TAG, "onClick id = " + id);
		if (R.id.setting_about_img_sys == id) {
			switchTab(100);
		} else if (R.id.setting_about_img_custom == id) {
			switchTab(101);
		} else {
			switchTab(100);
		}
	}

	/**
	 * 点击打开修改密码页面的监听器
	 */
	public View.OnClickListener passwordClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The activity is started from the application context, which has no task of its own,
			// so FLAG_ACTIVITY_NEW_TASK must be added or the start fails.
			Intent intent = new Intent(getApplicationContext(), HBLTAlertPasswordActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			uiutils.startActivitySafely(getApplicationContext(), intent);
		}
	};

	/**
	 * Attached in addSysInfoViews to the row labelled R.string.bmc_account_unbind.
	 * buildSysInfoItems adds that row only when OemUtils.isFjdx() is true.
	 */
	public View.OnClickListener bmcUnbindClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setAction("TVBOX_BMC_UNBIND_ACTIVITY");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				LogUtils.debug(TAG, "start bmc activity!!!!");
				uiutils.startActivitySafely(AboutActivity.this, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Each click appends one "*". On the sixth click combKeys is "******", so developer tools
	 * start and combKeys is reset to empty, which means the next launch needs six more clicks.
	 */
	public View.OnClickListener versionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			appendCombKeys("*");
			if (getCombKeys().endsWith("******")) {
				LogUtils.debug(TAG, "SettingActivity mCombKeys = " + getCombKeys()
						+ ", DEV_TOOL_SHUTCUT = ******");
				launchDevTools();
				setCombKeys("");
			}
		}
	};

	/**
	 * 初始化系统信息Label串和值串
	 */
	public final void buildSysInfoItems() {
		// Appends to the list that initDeviceInfo has just created, so a second call would add
		// every row twice. Rows are added in display order because addSysInfoViews keeps list
		// order. Model, terminal type and the GD serial appear only when they are non-empty.
		if (deviceInfoManager != null) {
			if (StringUtils.isNotNull(deviceInfoManager.getProductModel())) {
				HashMap<String, Object> productModel = new HashMap<String, Object>();
				productModel.put("name", getString(R.string.product_model));
				productModel.put("value",
						StringUtils.safeString(deviceInfoManager.getProductModel()));
				sysInfoItems.add(productModel);
			}
			if (StringUtils.isNotNull(deviceInfoManager.getTerminalType())) {
				HashMap<String, Object> productModel = new HashMap<String, Object>();
				productModel.put("name", getString(R.string.terminal_type));
				productModel.put("value",
						StringUtils.safeString(deviceInfoManager.getTerminalType()));
				sysInfoItems.add(productModel);
			}
			// When OemUtils.isJsdx() is false, this branch adds serial, box account, optional user
			// account and password, and MAC rows. The else branch adds only the box account and,
			// when one is set, the user account.
			if (!OemUtils.isJsdx()) {
				HashMap<String, Object> productSn = new HashMap<String, Object>();
				productSn.put("name", getString(R.string.sn));
				productSn.put("value", StringUtils.safeString(deviceInfoManager.getSn()));
				sysInfoItems.add(productSn);
				HashMap<String, Object> productAccNumber = new HashMap<String, Object>();
				productAccNumber.put("name", getString(R.string.box_account));
				// UserInfoManager is initialised here on every call, before getUserId is read.
				UserInfoManager.getInstance().init(getApplicationContext());
				productAccNumber.put("value",
						StringUtils.safeString(UserInfoManager.getInstance().getUserId()));
				sysInfoItems.add(productAccNumber);
				String userAccount = ConfigManager.getInstance().getAuthConfig().getUserAccount();
				// Under these OEM checks the user account row is added even when userAccount is
				// empty. Otherwise it appears only when an account is set.
				if (OemUtils.isJsyd() || OemUtils.isGuiZhoudx() || OemUtils.isAhyd() || OemUtils.isGdyd()
						|| StringUtils.isNotNull(userAccount)) {
					productAccNumber = new HashMap<String, Object>();
					productAccNumber.put("name", getUserAccountLabel());
					productAccNumber.put("value", StringUtils.safeString(userAccount));
					sysInfoItems.add(productAccNumber);
				}

				String userPwd = ConfigManager.getInstance().getAuthConfig().getUserPwd();
				if (OemUtils.isGdyd()) {
					productAccNumber = new HashMap<String, Object>();
					productAccNumber.put("name", getUserPasswordLabel());
					productAccNumber.put("value", StringUtils.safeString(userPwd));
					sysInfoItems.add(productAccNumber);
				}

				// The wired MAC row is left out when OemUtils.isZtejc() is true; the wireless row
				// below is always added in this branch.
				if (!OemUtils.isZtejc()) {
					HashMap<String, Object> productMac = new HashMap<String, Object>();
					productMac.put("name", getString(R.string.wire_mac));
					productMac.put("value",
							StringUtils.safeString(deviceInfoManager.getMacAddress()));
					sysInfoItems.add(productMac);
				}

				HashMap<String, Object> productMac = new HashMap<String, Object>();
				productMac.put("name", getString(R.string.wireless_mac));
				// When no Wi-Fi MAC is available, the row shows the start_wifi string in place of
				// a value.
				if (StringUtils.isNotNull(deviceInfoManager.getWifiMacAddress())) {
					productMac.put("value",
							StringUtils.safeString(deviceInfoManager.getWifiMacAddress()));
				} else {
					productMac.put("value", getString(R.string.start_wifi));
				}
				sysInfoItems.add(productMac);
			} else {
				HashMap<String, Object> productAccNumber = new HashMap<String, Object>();
				productAccNumber.put("name", getString(R.string.box_account));
				UserInfoManager.getInstance().init(getApplicationContext());
				productAccNumber.put("value",
						StringUtils.safeString(UserInfoManager.getInstance().getUserId()));
				sysInfoItems.add(productAccNumber);
				String userAccount = ConfigManager.getInstance().getAuthConfig().getUserAccount();
				if (StringUtils.isNotNull(userAccount)) {
					productAccNumber = new HashMap<String, Object>();
					productAccNumber.put("name", getUserAccountLabel());
					productAccNumber.put("value", StringUtils.safeString(userAccount));
					sysInfoItems.add(productAccNumber);
				}
			}
			if (StringUtils.isNotNull(deviceInfoManager.getGdSn())) {
				HashMap<String, Object> productModel = new HashMap<String, Object>();
				productModel.put("name", getString(R.string.gd_sn_num));
				productModel.put("value", StringUtils.safeString(deviceInfoManager.getGdSn()));
				sysInfoItems.add(productModel);
			}
			HashMap<String, Object> productVersion = new HashMap<String, Object>();
			productVersion.put("name", getString(R.string.software_version));
			productVersion.put("value",
					StringUtils.safeString(deviceInfoManager.getFirmwareVersion()));

			sysInfoItems.add(productVersion);
			HashMap<String, Object> productOsVersion = new HashMap<String, Object>();
			productOsVersion.put("name", getString(R.string.os_version));
			productOsVersion.put("value",
					StringUtils.safeString(deviceInfoManager.getOsVersion()));
			sysInfoItems.add(productOsVersion);
			// Action rows carry an empty value. addSysInfoViews finds them by comparing the label
			// with the same string resource and attaches a click listener.
			if (OemUtils.isFjdx()) {
				HashMap<String, Object> productMac = new HashMap<String, Object>();
				productMac.put("name", getString(R.string.bmc_account_unbind));
				productMac.put("value", "");
				sysInfoItems.add(productMac);
			}
			if (OemUtils.isHeblt()) {
				HashMap<String, Object> productPwd = new HashMap<String, Object>();
				productPwd.put("name", getString(R.string.hblt_alert_password));
				productPwd.put("value", "");
				sysInfoItems.add(productPwd);
			}
		} else {
			LogUtils.error(TAG, "initDefaultSysInfoData mDeviceManager is null");
		}
	}

	public void loadSysInfo() {
		buildSysInfoItems();
	}

	/**
	 * Resolves an asset name through AuthenProxy. loadQrCode treats a null or empty result as
	 * missing.
	 */
	public String getLocalModuleUrl(String assetName) {
		String imgUrl = AuthenProxy.getInstance().getLocalModuleService(assetName);
		LogUtils.debug(TAG, "getImageUrl:" + imgUrl);
		return imgUrl;
	}

	/**
	 * Uses an alternate string resource when OemUtils.isGdyd() is true; getUserPasswordLabel below
	 * follows the same rule.
	 */
	public final String getUserAccountLabel() {
		return getString(OemUtils.isGdyd() ? R.string.gdyd_about_info_useraccount : R.string.about_info_useraccount);
	}

	public final String getUserPasswordLabel() {
		return getString(OemUtils.isGdyd() ? R.string.gdyd_about_info_userpassword : R.string.about_info_userpassword);
	}

	public void initQrCode() {
		loadQrCode();
	}

	/**
	 * 往系统信息展示处添加系统信息View
	 */
	public final void addSysInfoViews() {
		// Each map becomes one inflated row with label and value at px30 text size, appended to
		// sysInfoContent in list order. Each map must hold non-null "name" and "value" entries, or
		// toString throws. Clickable rows are found by comparing the label text, ignoring case,
		// with the string resources used in buildSysInfoItems.
		for (HashMap<String, Object> infoItem : sysInfoItems) {
			View sysInfoItem = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.gdyd_content_item, null);
			TextView txtSysInfoLabel = (TextView) sysInfoItem
					.findViewById(R.id.gdyd_txt_content_item_name);
			TextView txtSysInfoValue = (TextView) sysInfoItem
					.findViewById(R.id.gdyd_txt_content_item_value);
			txtSysInfoLabel.setText(infoItem.get("name").toString());
			txtSysInfoLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.px30));
			txtSysInfoValue.setText(infoItem.get("value").toString());
			txtSysInfoValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.px30));
			sysInfoContent.addView(sysInfoItem);
			if (getString(R.string.hblt_alert_password).equalsIgnoreCase(
					infoItem.get("name").toString())) {
				// The cast requires the item layout's root to be a RelativeLayout. The listener
				// goes on its first child, not on the whole row.
				RelativeLayout totalView = (RelativeLayout) sysInfoItem;
				totalView.getChildAt(0).setOnClickListener(passwordClickListener);
			}
			if (getString(R.string.bmc_account_unbind).equalsIgnoreCase(
					infoItem.get("name").toString())) {
				RelativeLayout totalView = (RelativeLayout) sysInfoItem;
				totalView.getChildAt(0).setOnClickListener(bmcUnbindClickListener);
			}
			if (getString(R.string.software_version).equalsIgnoreCase(
					infoItem.get("name").toString())) {
				RelativeLayout totalView = (RelativeLayout) sysInfoItem;
				totalView.getChildAt(0).setOnClickListener(versionClickListener);
			}
		}
	}

	/**
	 * Each item becomes a px45 TextView with name and value joined without a separator, followed
	 * by a px70-high spacer. So n items add 2n children to customContent.
	 */
	public final void addCustomInfoViews() {
		for (HashMap<String, Object> infoItem : customInfoItems) {
			TextView item = new TextView(this);
			item.setText(infoItem.get("name").toString() + infoItem.get("value").toString());
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px45));
			customContent.addView(item);
			// spacer below each custom info line
			RelativeLayout spacer = new RelativeLayout(this);
			spacer.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.px70)));
			customContent.addView(spacer);
		}
	}

	/**
	 * Order matters here. setContentView comes first so that initDeviceInfo, through loadQrCode,
	 * can find the QR view. initDeviceInfo fills sysInfoItems before initViews turns them into
	 * rows.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about);
		initDeviceInfo();
		initViews();
		CachePathManager.getInstance().initCachePath(getApplicationContext());
		initShortcutKeys();
	}
	
	/**
	 * Both developer-tool shortcuts map to startDevTools, and the cache shortcut maps to
	 * clearAllOttDataManagerCacheData. Only keys in shortcutKeys are passed to the processor.
	 */
	public final void initShortcutKeys() {
		shortcutKeys = new ArrayList<ShortcutKey>();
		shortcutKeys.add(ShortcutKey.DEV_TOOL_SHUTCUT);
		shortcutKeys.add(ShortcutKey.DEV_TOOL_SHUTCUT4);
		shortcutKeys.add(ShortcutKey.CLEAR_ALLCACHE_SHUTCUT);
		shortcutListener = new ShortcutKeyListener() {
			@Override
			public void onShortcutKey(ShortcutKey key) {
				LogUtils.showLog(TAG, "CustomShortcutKey:"+key.getShortcutkey());
				switch (key) {
				case DEV_TOOL_SHUTCUT:
				case DEV_TOOL_SHUTCUT4:
					DevToolsHelper.INSTANCE.startDevTools(AboutActivity.this);
					break;
				case CLEAR_ALLCACHE_SHUTCUT:
					DevToolsHelper.INSTANCE.clearAllOttDataManagerCacheData(AboutActivity.this);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * A fresh sysInfoItems list is created before loadSysInfo appends to it. Afterwards the QR
	 * code image is loaded.
	 */
	public final void initDeviceInfo() {
		deviceInfoManager = DeviceInfo.getInstance();
		deviceInfoManager.init(getApplicationContext());
		sysInfoItems = new ArrayList<HashMap<String, Object>>();
		loadSysInfo();
		initQrCode();
	}

	private String getCombKeys() {
		return combKeys;
	}

	private String setCombKeys(String keys) {
		return combKeys = keys;
	}

	/**
	 * Uses string concatenation, so the "*" passed in becomes one more character of combKeys.
	 */
	private String appendCombKeys(Object key) {
		return combKeys += key;
	}

	private void launchDevTools() {
		startDevToolActivity();
	}

	public final void startDevToolActivity() {
		Intent intent = new Intent("bestv.ott.intent.action.inside.devtool");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		uiutils.startActivitySafely(AboutActivity.this, intent);
	}

	/**
	 * Switches tab on ACTION_DOWN so the panel changes at once. It returns false so the event is
	 * not consumed and onClick still fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		LogUtils.debug(TAG, "onTouch id = " + id);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (R.id.setting_about_img_sys == id) {
				switchTab(100);
			} else if (R.id.setting_about_img_custom == id) {
				switchTab(101);
			} else {
				switchTab(100);
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Falls back to the bundled qr_code drawable when the module URL is null or empty. Otherwise
	 * the same drawable is passed to ImageUtils together with the URL.
	 */
	public void loadQrCode() {
		ImageView qrcode = (ImageView) this.findViewById(R.id.qr_code);
		String qrcodeUrl = getLocalModuleUrl("TM_CONTACT_US_PAGE_BACKGROUND_PIC");
		if (StringUtils.isNull(qrcodeUrl)) {
			LogUtils.debug(TAG, "Get Qr code fail，show default image");
			qrcode.setImageDrawable(getResources().getDrawable(R.drawable.qr_code));
		} else {
			ImageUtils.loadImageWithResource(qrcodeUrl, qrcode, R.drawable.qr_code);
		}
	}

	/**
	 * Keys the shortcut processor consumes end here; all other keys go to the base activity.
	 * Before initShortcutKeys runs, the processor receives null for both listener and key list.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (ShortcutKeyProcessor.INSTANCE.processKey(event, shortcutListener,
				shortcutKeys)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
