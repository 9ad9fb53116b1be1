/*
 * Reads launcher settings from local module service entries via AuthenProxy and turns them into
 * typed values: hide delay, layout style, cache use and open-ad skipping. The lazily created
 * singleton keeps the layout style and the two flag strings once obtained. The hide delay is
 * looked up again on every call.
 */
package launcher.config;

import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import state.LayoutStyle;

public class LauncherConfig {
	public static LauncherConfig instance;
	public static LauncherConfig getInstance() {
		if (null == instance) {
			instance = new LauncherConfig();
		}

		return instance;
	}

	public int layoutStyle = -1;

	/**
	 * 默认不跳过开屏广告,TM UI模块化支持
	 * */
	public String skipAdConfig = null;
	/**
	 * 默认不使用CACHE,TM UI模块化支持
	 * */
	public String useCacheConfig = null;

	/**首页无操作隐藏Launcher所有按钮的时间，默认5s**/
	public long getDelayHideDuration() {

		String moduleServiceConfig =  AuthenProxy.getInstance().getLocalModuleService("TM_LAUNCHER_HIDE_ALL_VIEW_DURATION");

		String finalConfig = moduleServiceConfig;

		LogUtils.debug("LauncherConfigUtils", "getDelayHideDuration final config = " + finalConfig);
		long finalDelay = 5000;
		// Unparseable or missing values keep 5000, and zero or negative values give 0. Positive
		// values are raised to at least 5000, so "3000" gives 5000 and "8000" gives 8000.
		try {
			long delay = Long.parseLong(finalConfig);
			if (delay <= 0) {
				finalDelay = 0;
			} else {
				finalDelay = Math.max(5000, delay);
			}
		} catch (Exception e) {
			/** IGNORE */
		}

		return finalDelay;
	}

	/**
	 * 主页布局选择
	 */
	public int getLauncherLayoutStyle() {

		// Computed only while the field is negative (it starts at -1), so the first result is kept
		// for later calls.
		if (layoutStyle < 0) {
			try {
				// 固定配置值，限定在SMART_ONLY与DEFAULT_BOTH之间
				int configStyle = Integer.parseInt("3");
				// Clamps between the SMART_ONLY and DEFAULT_BOTH styles; on a parse failure
				// NORMAL_ONLY is stored instead.
				int finalConfig = Math.max(configStyle, LayoutStyle.SMART_ONLY.getStyle());
				int max = LayoutStyle.DEFAULT_BOTH.getStyle();
				finalConfig = Math.min(finalConfig, max);
				layoutStyle = finalConfig;
			} catch (Exception e) {
				LogUtils.debug("LauncherConfigUtils", "getLauncherLayoutStyle parse exception = " + e.getMessage());
				layoutStyle = LayoutStyle.NORMAL_ONLY.getStyle();
			}
		}

		LogUtils.debug("LauncherConfigUtils", "getLauncherLayoutStyle final = " + layoutStyle);
		return layoutStyle;
	}

	/****
	 * 是否使用首页缓存,TM UI模块化支持
	 * 1：使用缓存
	 */
	public boolean shouldUseLauncherCache() {
		// Looked up again on each call while the stored value is null or empty; once non-empty it
		// is kept. Only the exact string "1" yields true.
		if (TextUtils.isEmpty(useCacheConfig)) {
			useCacheConfig = AuthenProxy.getInstance().getLocalModuleService("TM_LAUNCHER_USE_CACHE");
			LogUtils.debug("LauncherConfigUtils", "shouLauncherUseCache final config = " + useCacheConfig);
		}

		return TextUtils.equals(useCacheConfig, "1");
	}

	/**
	 * 是否跳过首页开屏广告
	 * 0-不跳过广告 1-跳过广告
	 */
	public boolean shouldSkipLauncherOpenAd() {
		// Cached the same way as the cache flag: empty results are fetched again, and only "1"
		// means skip the ad.
		if (TextUtils.isEmpty(skipAdConfig)) {
			skipAdConfig = AuthenProxy.getInstance().getLocalModuleService("TM_LAUNCHER_SKIP_AD");
			LogUtils.debug("LauncherConfigUtils", "shouldSkipLauncherOpenAd final config = " + skipAdConfig);
		}

		return TextUtils.equals(skipAdConfig, "1");
	}
}
