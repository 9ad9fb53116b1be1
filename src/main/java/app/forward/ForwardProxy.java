/*
 * Launches settings screens, either from a configured AppForwardInfo description or from a fixed
 * fallback action string. Each forwardTo method asks AppForwardUtils for its configured entry.
 * When one exists, startActivityByForwardInfo builds an intent from it; otherwise
 * startActivityWithAction takes the caller's intent and the fixed action. init asks
 * AppForwardUtils to load its custom configuration.
 */
package app.forward;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.proxy.appforward.AppForwardInfo;
import com.lanvezo.ott.proxy.appforward.AppForwardParam;
import com.lanvezo.ott.proxy.appforward.AppForwardUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import app.provider.Initializable;

public class ForwardProxy implements Initializable {

	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	public static ForwardProxy instance;

	public static ForwardProxy getInstance() {
		if (instance == null) {
			instance = new ForwardProxy();
		}
		return instance;
	}

	/**
	 * Returns true only when startActivitySafely reports success; any Throwable is logged and
	 * yields false. A null intent is replaced by an empty one.
	 */
	public final boolean startActivityWithAction(final Context context,
			final Intent intent, final String action) {
		boolean result = false;
		Intent localIntent = intent;
		try {
			if (null == localIntent) {
				localIntent = new Intent();
			}

			// The fallback action and flags are applied only when the intent has no action, so an
			// intent that already has an action keeps its own action and flags.
			if (StringUtils.isNull(localIntent.getAction())) {
				localIntent.setAction(action);
				localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}

			// With no caller context, the application-wide context from GlobalContext is used
			// instead.
			if (null != context) {
				result = uiutils.startActivitySafely(context, localIntent);
			} else {
				result = uiutils.startActivitySafely(GlobalContext
						.getInstance().getContext(), localIntent);
			}
		} catch (Throwable e) {
			LogUtils.debug("ForwordProxy", "fail to start activity " + localIntent.getAction()
					+ ", because of " + e.toString());
		}

		return result;
	}

	/**
	 * Unlike startActivityWithAction, a null context returns false here, with no fallback to the
	 * global context.
	 */
	public final boolean startActivityByForwardInfo(final Context context,
			final AppForwardInfo forwardInfo) {
		if (null == context) {
			return false;
		}

		boolean res = false;
		Intent intent = new Intent();
		if (StringUtils.isNotNull(forwardInfo.ActionName)) {
			LogUtils.debug("ForwordProxy", "forwardInfo.ActionName : "
					+ forwardInfo.ActionName);
			intent.setAction(forwardInfo.ActionName);
		}

		// An explicit component is set only when both package and class are present; with only one
		// of them the intent stays implicit and resolves by action.
		if (StringUtils.isNotNull(forwardInfo.PackageName)
				&& StringUtils.isNotNull(forwardInfo.ClassName)) {
			LogUtils.debug("ForwordProxy", "forwardInfo.PackageName " + forwardInfo.PackageName);
			LogUtils.debug("ForwordProxy", "forwardInfo.ClassName " + forwardInfo.ClassName);
			intent.setClassName(forwardInfo.PackageName, forwardInfo.ClassName);
		}

		// Null entries are skipped; each remaining key/value pair becomes an intent extra.
		for (AppForwardParam param : forwardInfo.ParamList) {
			if (null != param) {
				LogUtils.debug("ForwordProxy" , "startActivityByForwardInfo param.key= " + param.key
						+ ",param.value=" + param.value);
				intent.putExtra(param.key, param.value);
			}
		}

		// setFlags replaces any earlier flags, and the DEFAULT category lets action-based
		// resolution match activities whose filters declare that category.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.addCategory("android.intent.category.DEFAULT");
		try {
			res = uiutils.startActivitySafely(context, intent);
		} catch (Throwable e) {
			LogUtils.debug("ForwordProxy", "fail to start APP_Forward activity : " + forwardInfo);
		}

		return res;
	}

	/*
	 * 进入设置界面 Setting/NetworkSetting
	 */
	public boolean forwardToNetSetting(final Context context,
			final Intent intent) {
		// The configured entry takes precedence, and in that branch the caller's intent is
		// ignored; the fixed action is used only when AppForwardUtils has no entry.
		if (null != AppForwardUtils.getInstance()
				.getAppForwardInfo_NetSetting()) {
			return startActivityByForwardInfo(context, AppForwardUtils
					.getInstance().getAppForwardInfo_NetSetting());
		} else {
			return startActivityWithAction(context, intent,
					"bestv.ott.action.setting.net");
		}

	}

	/*
	 * 进入设置界面 Setting
	 */
	public boolean forwardToSetting(final Context context, final Intent intent) {
		if (null != AppForwardUtils.getInstance().getAppForwardInfo_Setting()) {
			return startActivityByForwardInfo(context, AppForwardUtils
					.getInstance().getAppForwardInfo_Setting());
		} else {
			return startActivityWithAction(context, intent,
					"bestv.ott.action.setting");
		}

	}

	/*
	 * 进入系统设置界面 Setting_System
	 */
	public boolean forwardToSysSetting(final Context context,
			final Intent intent) {
		if (null != AppForwardUtils.getInstance()
				.getAppForwardInfo_SysSetting()) {
			return startActivityByForwardInfo(context, AppForwardUtils
					.getInstance().getAppForwardInfo_SysSetting());
		} else {
			return startActivityWithAction(context, intent,
					"bestv.ott.action.setting.sys");
		}

	}

	@Override
	public void init(final Context context) {
		// Delegates to AppForwardUtils to load its custom configuration; the Context argument is
		// not used.
		AppForwardUtils.getInstance().initCusConfig();
	}

}
