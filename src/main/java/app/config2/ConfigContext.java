/*
 * Holds the config module's one shared instance, which hands out the application Context from
 * GlobalContext and runs one-time setup. init touches the path, user, auth and system config
 * singletons, initializes BesTVConfig with the given context, and then creates the base
 * directories named by PathConfig. The initialized flag makes repeat calls do nothing.
 */
package app.config2;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lanvezo.ott.manager.config.BesTVConfig;
import com.lanvezo.ott.manager.config.SysConfig;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;

import app.config3.AuthConfig2;
import app.config3.PathConfig;
import app.config3.UserConfig;

/**
 * 配置模块上下文信息：包括上下文及基础目录等配置信息
 */
public class ConfigContext {
	public static ConfigContext instance;
	public boolean initialized = false;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static ConfigContext getInstance() {
		if (instance == null) {
			instance = new ConfigContext();
		}
		return instance;
	}
	
	/**
	 * 获取应用程序上下文信息
	 */
	public Context getContext() {
		return GlobalContext.getInstance().getContext();
	}
	
	/**
	 * 获取版本名
	 *
	 * @return 版本名
	 */
	public String getVersionName() {
		// Stays null when the package lookup throws, so callers can receive null.
		String name = null;
		try {
			PackageInfo info = getContext().getPackageManager().getPackageInfo(
					getContext().getPackageName(), 0);
			name = info.versionName;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return name;
	}

	/**
	 * 初始化配置信息
	 */
	public synchronized void init(Context context) {
		try {
			// If any step below throws, the flag stays false and a later call runs the whole
			// sequence again.
			if (!initialized) {
				LogUtils.debug("ConfigOttContext", "enter init", new Object[0]);
				// 初始化路径配置实例
				PathConfig.getInstance();

				// 初始化用户配置
				UserConfig.getInstance();
				
				// 初始化鉴权配置
				AuthConfig2.getInstance();

				
				BesTVConfig.INSTANCE.init(context);

				SysConfig.getInstance();

				// 创建应用文件目录
				createBaseDirectories();
				
				initialized = true;
				LogUtils.debug("ConfigOttContext", "leave init", new Object[0]);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建应用文件目录
	 */
	public void createBaseDirectories() {
		LogUtils.debug("ConfigOttContext", "start create base directory.", new Object[0]);
		try {
			// Each directory goes through createDirectory, which catches its own errors, so one
			// failed directory does not stop the rest.
			PathConfig pathConfig = PathConfig.getInstance();
			createDirectory(pathConfig.getConfigDir());

			createDirectory(pathConfig.getImageDir());
			createDirectory(pathConfig.getPositionPath());
			createDirectory(pathConfig.getCategoryPath());
			createDirectory(pathConfig.getItemPath());
			createDirectory(pathConfig.getWeatherPath());
			createDirectory(pathConfig.getLoadingDir());
			createDirectory(pathConfig.getPowerOnDir());
			
			// 创建升级文件目录
			createDirectory(pathConfig.getUpgradeDir());
		} catch (Exception e) {
			// 忽略目录创建过程中的异常
		}
		LogUtils.debug("ConfigOttContext", "end create base directory.", new Object[0]);
	}

	/**
	 * 判断OTT版本是否被禁用
	 *
	 * @return 禁用，则返回true；否则返回false
	 */
	public boolean isOttDisabled() {
		// An OTT mode of 0 counts as disabled; any other value counts as enabled.
		return BesTVConfig.INSTANCE.getOttMode() == 0;
	}


	public final void createDirectory(String directory) {
		try {
			File f = new File(directory);
			// An existing directory is left as it is; mkdirs also creates missing parents, and its
			// false result is only logged.
			if (!f.isDirectory()) {
				boolean result = f.mkdirs();
				if (!result) {
					LogUtils.debug("ConfigOttContext", "init:create directory fail! directory=" + directory, new Object[0]);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
