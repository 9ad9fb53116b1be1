package com.lanvezo.ott.kit.silentInstall;

/**
 * Receives the outcome of one install, possibly from a non-main thread.
 */
public interface InstallerCallback {
	/**
	 * 安装完成回调，根据安装结果进行后续处理
	 * @param success 是否成功
	 */
	void onInstall(boolean success);
}
