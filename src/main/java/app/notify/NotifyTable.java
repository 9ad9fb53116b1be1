package app.notify;

import com.lanvezo.ott.baseservices.qcxj.R;

/**
 * <p/>
 * 短消息服务：定义消息（一级）表.
 */
public class NotifyTable {
    /**
     * Each msgId here is matched literally in MessageViewUtil.showDialog, so renaming one changes
     * what its OK button does. A non-empty sixth argument uses the forwardByUri format: an action,
     * then an optional param and activityId, each after ':'. For example,
     * "com.lanvezo.setting.netSetting:4" starts that action with param "4".
     * "bestv.ott.action.setting.upgrade:5|1" yields param "5|1", because only ':' separates
     * fields. An empty sixth argument means the dialog never calls forwardByUri.
     */
    public static final NotifyEntry [] messages = new NotifyEntry[]{
            new NotifyEntry("com.lanvezo.ott.msg.beansupgrade.notify.force", "2",
                    "2", "1", R.string.msg_beans_upgrade_notice_force, "bestv.ott.action.beansupgrade", ""),
            new NotifyEntry("com.lanvezo.ott.msg.beansupgrade.restore", "2",
                    "1", "1", R.string.msg_beans_upgrade_restore, "", ""),
            new NotifyEntry("com.lanvezo.ott.msg.beansupgrade.reboot", "2",
                    "2", "1", R.string.msg_beans_upgrade_reboot, "", ""),
            new NotifyEntry("com.lanvezo.ott.msg.beansupgrade.notify", "2",
                    "2", "1", R.string.msg_beans_upgrade_notice, "bestv.ott.action.beanupgrade.service.beanupgrade:1", ""),
            new NotifyEntry("storage_in", "2",
                    "2", "1", R.string.msg_storagedevice_in, "", ""),
            new NotifyEntry("storage_out", "1",
                    "1", "1", R.string.msg_storagedevice_out, "", ""),
            new NotifyEntry("com.lanvezo.msg.upgrade.downloaded", "2",
                    "2", "1", R.string.msg_downloaded_the_newest_package, "bestv.ott.action.setting.upgrade:5|1", ""),
            new NotifyEntry("com.lanvezo.msg.upgrade.force", "2",
                    "2", "1", R.string.msg_downloaded_the_package_reboot, "bestv.ott.action.setting.upgrade:5|1", ""),
            new NotifyEntry("com.lanvezo.msg.phone.connect", "1",
                    "1", "1", R.string.msg_phone_connected, "", ""),
            new NotifyEntry("com.lanvezo.msg.phone.disconnect", "1",
                    "1", "1", R.string.msg_phone_disconnected, "", ""),
            new NotifyEntry("ETH_OFFLINE", "2",
                    "2", "1", R.string.msg_eth_offline, "com.lanvezo.setting.netSetting:4", ""),
            new NotifyEntry("NETWORK_OFFLINE", "2",
                    "2", "1", R.string.msg_network_offline, "com.lanvezo.setting.netSetting:4", ""),
            new NotifyEntry("AUTH_LOGIN_FAILE", "2",
                    "2", "1", R.string.msg_auth_login_fail, "bestv.ott.action.launcher.qcxj.offline", ""),
            new NotifyEntry("NETWORK_ONLINE", "1", "1", "1", R.string.msg_network_online, "", ""),
            new NotifyEntry("com.lanvezo.appinstall.success",
                    "1",
                    "1",
                    "1",
                    R.string.msg_app_install_success,
                    "",
                    ""),
            new NotifyEntry("com.lanvezo.appinstall.fail",
                    "1",
                    "1",
                    "1",
                    R.string.msg_app_install_fail,
                    "",
                    ""),
            new NotifyEntry("NETWORK_OFFLINE_KEEP_DISPLAY",
                    "1",
                    "3",
                    "1",
                    R.string.msg_network_offline_keep_display,
                    "", ""),
            new NotifyEntry("com.lanvezo.msg.Publish",
                    "1",
                    "2",
                    "4",
                    R.string.msg_app_msgnum, "", "")
    };
}
