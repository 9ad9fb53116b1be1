/*
 * Holds one queued install request: the key ApkSerialInstaller matches to skip a duplicate queued
 * request, the APK path to install, and the callback told the outcome.
 */
package com.lanvezo.ott.kit.silentInstall;

public class ApkSerialInstallTask {
	//任务的唯一标识键，放任务进队列时用
	public String keyName;

	public String filePath;

	//任务完成处理回调
	public InstallerCallback callback;

	public ApkSerialInstallTask(String keyName, String filePath, InstallerCallback callback) {
		this.keyName = keyName;
		this.filePath = filePath;
		this.callback = callback;
	}

	@Override
	public String toString() {
		return "ApkSerialInstallTask{" +
				"keyName='" + keyName + '\'' +
				", filePath='" + filePath + '\'' +
				", callback=" + callback +
				'}';
	}
}
