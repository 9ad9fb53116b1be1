/*
 * Turns broadcast intents into on-screen messages. onReceive treats the intent action as the
 * message id, fills a MessageInfo from the matching NotifyTable entry and the intent extras, and
 * hands it to dispatchMessage. Offline and login-failure ids open ShowActivity when canShowMessage
 * allows and always broadcast that the prompt should stay visible; NETWORK_ONLINE broadcasts that
 * it should go. Every other id is routed by msgType to a toast, a dialog or an app launch.
 * canShowMessage refuses in a nonzero system mode, when the config is disabled, or when the
 * foreground package is in a fixed list or in a blacklist file reread on every check.
 */
package com.lanvezo.message.receiver;

import app.message.MessageToast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.message.activity.ShowActivity;
import com.lanvezo.ott.annotation.MsgBlockAnnotation;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.hal.BSPSystem;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import config.NetDialogConfig;

import app.message2.MessageInfo;

import app.notify.MessageViewUtil;
import app.notify.NotifyEntry;
import app.notify.NotifyTable;

public class MessageReceiver extends BroadcastReceiver {

    private final static String TAG = "MessageReceiver";

    // 判断是否能显示消息
    public final boolean canShowMessage(Context context) {
        BSPSystem bspSystem = null;
        try {
            // Any failure getting BSPSystem leaves it null, and then no message is shown.
            bspSystem = BSPSystem.getInstance(null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (null == bspSystem) {
            return false;
        }
        boolean isNormalDlg = true;
        int mode = bspSystem.getMode();
        // Empty string when no running task is found, which matches none of the names below.
        String topPackage = getTopPackage(context);
        LogUtils.showLog(TAG, "topPackage: " + topPackage);
        // 特定模式、特定前台应用或黑名单中的应用不弹提示框
        if ((mode > 0) || (!(NetDialogConfig.getInstance().isEnabled())) || topPackage.equals("com.lanvezo.setting.SettingActivity") ||
                topPackage.equals("com.lanvezo.setting.BesTV_sysSettingActivity") || topPackage.equals("com.lanvezo.ott.launcher.Launcher") ||
                topPackage.equals("com.lanvezo.ott.launcher") || topPackage.equals("com.lanvezo.setting")
                || topPackage.equals("com.amlogic.amvideoplayer")
                || topPackage.equals("com.CTC_ChinaNet.android.tm")
                || topPackage.equals("com.android.smart.terminal.iptv") ||
                topPackage.equals("com.lanvezo.guide") || topPackage.equals("com.into.stability") || isInBlackList(topPackage)) {
            isNormalDlg = false;
        }
        return isNormalDlg;
    }

    /**
     * Two internal broadcasts, in this order: keep-display set to invisible, then the request to
     * finish the prompt activity.
     */
    public final void hidePrompt(Context context) {
        Intent keepIntent = new Intent();
        keepIntent.setAction("NETWORK_OFFLINE_KEEP_DISPLAY");
        keepIntent.putExtra("param", "invisible");
        uiutils.sendInternalBroadcast(context, keepIntent);
        Intent closeDlgIntent = new Intent("finish_the_prompt_activity");
        uiutils.sendInternalBroadcast(context, closeDlgIntent);
    }

    public final void dispatchMessage(Context context, MessageInfo msgBean) {
        String msgId = msgBean.getMsgId();

        // Only these three exact ids take the offline path; NETWORK_ONLINE only hides the prompt
        // and never reaches the type routing.
        if (msgId.equals("eth_disconnect") || msgId.equals("NETWORK_OFFLINE")
                || msgId.equals("AUTH_LOGIN_FAILE")) {
            showOfflineMessage(context, msgBean);
        } else if (msgId.equals("NETWORK_ONLINE")) {
            hidePrompt(context);
        } else {
            handleMessageByType(context, msgBean);
        }
    }

    // 显示网络断开提示，并通知其保持显示
    public final void showOfflineMessage(Context context, MessageInfo msgBean) {
        String msgId = msgBean.getMsgId();
        if (canShowMessage(context)) {
            Intent intent = new Intent();
            intent.setClass(context, ShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("msgBean", msgBean);
            uiutils.startActivitySafely(context, intent);
        }
        // Sent even when canShowMessage refused, so the keep-display state is set to visible
        // whether or not ShowActivity was started.
        Intent keepIntent = new Intent();
        keepIntent.setAction("NETWORK_OFFLINE_KEEP_DISPLAY");
        keepIntent.putExtra("param", "visible");
        uiutils.sendInternalBroadcast(context, keepIntent);
    }


    // 根据消息类型 msgType 字段，分发推送消息
    public final void handleMessageByType(Context context, MessageInfo msgBean) {
        String msgCategory = msgBean.getMsgType();

        // msgType values other than "1", "2" and "3" produce no output at all.
        if ("1".equals(msgCategory)) {// Toast消息
            MessageViewUtil.showToast(context, msgBean);
        } else if ("2".equals(msgCategory)) {// 对话框消息
            MessageViewUtil.showDialog(context, msgBean);
        } else if ("3".equals(msgCategory)) {// 启动应用
            PackageManager packageManager = context.getPackageManager();
            // For type 3 the extend field carries the package to launch and uri is the fallback
            // target.
            String packageName = msgBean.getExtend();
            String uri = msgBean.getUri();

            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uiutils.startActivitySafely(context, intent);
            } else {
                // No launch intent for that package: the uri is forwarded instead and a toast with
                // the not_app text is shown as well.
                MessageViewUtil.forwardByUri(context, uri);
                Toast hintToast = new MessageToast(context);
                TextView textView = hintToast.getView().findViewById(
                        R.id.toast_text);
                textView.setText(R.string.not_app);
                hintToast.show();
            }
        }
    }


    public final MessageInfo buildMessageBean(Context context, String messageId, String textParam, String param, String[] strParams) {
        // 由于 模板 中保存的 string 资源为 静态字段，不能修改。 因此在此处对消息模板进行 去字符串格式化 的 模板拼装并 显示。
        int arrayLength = NotifyTable.messages.length;
        NotifyEntry msgTemplate = new NotifyEntry();
        LogUtils.showLog(TAG, "getAMsgBean,arrayLength =" + arrayLength);
        // Linear search by msgId; the first match wins, and with no match the fields come from a
        // new NotifyEntry with its default values.
        for (int i = 0; i < arrayLength; i++) {
            if (messageId.equals(NotifyTable.messages[i].msgId)) {
                msgTemplate = NotifyTable.messages[i];
                break;
            }
        }

        // The template resource is used as a format string with textParam as its one argument; for
        // a template such as "%s new" and textParam "3" the body becomes "3 new", and a null
        // textParam under %s prints "null".
        String msgBodyFormatString = String.format(context.getResources().getString(msgTemplate.contentResId), // 需要被格式化的模板串
                textParam // 可能存在的被格式化的动态拼接串
        );
        return new MessageInfo(
                messageId,
                msgTemplate.msgType,
                msgTemplate.title,
                msgTemplate.level,
                msgBodyFormatString, // 动态拼接消息模板中的 消息体
                msgTemplate.extend,
                msgTemplate.uri,
                param,
                strParams
        );
    }


    /**
     * Returns null when the file does not exist; otherwise one trimmed entry per line, with blank
     * lines kept as empty strings. An IOException while reading lines returns the lines read
     * before it.
     */
    public final ArrayList<String> readBlackList() {
        ArrayList<String> blackList = null;
        try {
            String fileName = NetDialogConfig.getInstance().getBlackListFilePath();
            LogUtils.debug(TAG, "ShowNetDlgBlackListFile is " + fileName);

            File file = new File(fileName);
            if (file.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                blackList = new ArrayList<String>();

                String line = null;
                for (; ; ) {
                    line = reader.readLine();
                    if (line == null) {
                        break;
                    }

                    blackList.add(line.trim());
                }
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return blackList;
    }


    public final String getTopPackage(Context context) {
        ActivityManager activityManager = (ActivityManager) (context
                .getSystemService(Context.ACTIVITY_SERVICE));
        // At most one task is requested, so the last element taken below is the only one.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        String cn = "";
        if (null != runningTaskInfos && runningTaskInfos.size() > 0) {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos
                    .get(runningTaskInfos.size() - 1);
            if (null != runningTaskInfo) {
                ComponentName cName = runningTaskInfo.topActivity;
                // Only the package name is kept, not the activity class name.
                cn = cName.getPackageName();
            }
        }
        return cn;
    }

    /**
     * Exact, case-sensitive match against the trimmed file lines; any error while reading is
     * caught and counts as not blacklisted.
     */
    public final boolean isInBlackList(String fullName) {
        boolean isInBlackList = false;
        try {
            ArrayList<String> blackList = readBlackList();
            if (blackList != null) {
                for (String name : blackList) {
                    if (name.equals(fullName)) {
                        isInBlackList = true;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "topInShowNetDlgBlackList return " + isInBlackList);
        return isInBlackList;
    }


    // 默认不拦截任何消息
    @MsgBlockAnnotation
    public final boolean isBlocked(String action) {

        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.showLog(TAG, "------------------------------------------");
        LogUtils.showLog(TAG, "MessageReceiver onReceive:" + intent.getAction());
        LogUtils.showLog(TAG, "------------------------------------------");

        String msgId = intent.getAction();
        String textParam = intent.getStringExtra("textParam");
        String param = intent.getStringExtra("param");
        String[] strParams = intent.getStringArrayExtra("strParams");

        // isBlocked returns false for every action here, so every broadcast goes on to be built
        // and dispatched.
        if (isBlocked(msgId)) {
            return;
        }

        // For this action the unread-count extra, 0 when absent, replaces textParam as a decimal
        // string, e.g. a count of 5 becomes "5" for the template.
        if (msgId.equals("com.lanvezo.msg.Publish")) {
            int count = intent.getIntExtra("UnReadMessageCount", 0);
            LogUtils.showLog(TAG, " UnReadMessageCount=" + count);
            textParam = String.valueOf(count);
        }

        MessageInfo msgBean = buildMessageBean(context, msgId,
                textParam,
                param,
                strParams
        );
        dispatchMessage(context, msgBean);
    }


}
