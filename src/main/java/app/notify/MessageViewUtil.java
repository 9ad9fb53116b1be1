/*
 * Turns a MessageInfo into a dialog, a toast or an intent. showDialog builds an overlay dialog for
 * messages of type "2". Its OK button is wired by msgId to one of these: the upgrade service, the
 * media app, a reset broadcast or a reboot. Otherwise it calls forwardByUri with the message's
 * uri. msgTypeParam decides which other buttons act, and iconType picks the icon. showToast picks
 * a duration from msgTypeParam, or hands persistent toasts to MessageToast keyed by msgId.
 * forwardByUri parses "action:param:activityId" and turns it into an activity start, a service
 * start or a broadcast.
 */
package app.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.proxy.appforward.AppForwardInfo;
import com.lanvezo.ott.proxy.appforward.AppForwardUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SysProp;
import com.lanvezo.ott.utils.uiutils;

import app.message.MessageServiceDialog;
import app.message.MessageToast;
import app.message2.MessageInfo;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
/**
 * <p/>
 * 短消息服务：处理tips和其他待显示的界面的工具类.
 */
public class MessageViewUtil {
    /**
     * 根据界面指示url 跳转指定页面
     *
     * @param context
     * @param uri     格式为<actionName>:<param>:<activityId>, 其中param和activityId可有可无.
     * @return 1 表示成功, -1 表示失败
     */
    public static int forwardByUri(Context context, String uri) {

        // Returns -1 without sending anything when the uri is null or empty, or its action is
        // empty; an exception while sending also gives -1. A result of 1 only means the send call
        // returned.
        LogUtils.debug("Data2ViewUtil", "forwardByURI()---uri:" + uri);
        if (null == uri || uri.equals("")) {
            LogUtils.debug("Data2ViewUtil", "the uri is null or empty");
            return -1;
        }

        // split drops trailing empty strings, so "::" gives an empty array, which is rejected
        // below, and "a::" gives just ["a"], leaving param and activityId null.
        String[] intentReq = uri.split(":");

        if (intentReq.length < 1) {
            LogUtils.debug("Data2ViewUtil", "forwardByURI()---the uri is null or empty");
            return -1;
        }

        // Missing fields stay null but are still put as extras. For example, "act:4:9" gives
        // action "act", param "4" and activityId "9", while "act:4" leaves activityId null.
        String actionName = null;
        String param = null;
        if (intentReq.length > 0) {
            actionName = intentReq[0];
        }
        if (intentReq.length > 1) {
            param = intentReq[1];
        }
        String activityId = null;
        if (intentReq.length > 2) {
            activityId = intentReq[2];
        }
        // A leading colon leaves the first field empty, as in ":4", which is rejected here.
        if (null == actionName || actionName.equals("")) {
            LogUtils.debug("Data2ViewUtil", "the uri actionName is null or empty");
            return -1;
        }
        try {
            LogUtils.debug("Data2ViewUtil", "forwardByURI()---the uri detail is: actionName="
                            + actionName + ",param=" + param + ",activityId="
                            + activityId);
            Intent intent = new Intent();
            intent.setAction(actionName);
            intent.putExtra("param", param);
            intent.putExtra("activityId", activityId);
            LogUtils.showLog("Data2ViewUtil", "forward uri,actionName=" + actionName);

            // These four actions open activities; FLAG_ACTIVITY_NEW_TASK lets them start from a
            // context that is not an activity. One other action is started as a service. Every
            // remaining action is broadcast, which returns 1 even when nothing receives it.
            if (actionName.equals("com.lanvezo.setting.netSetting") ||
                    actionName.equals("bestv.ott.action.launcher.qcxj.offline") ||
                    actionName.equals("bestv.ott.action.beansupgrade") ||
                    actionName.equals("bestv.ott.action.setting.upgrade")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                uiutils.startActivitySafely(context, intent);
            } else if (actionName.equals("bestv.ott.action.beanupgrade.service.beanupgrade")) {
                LogUtils.showLog("Data2ViewUtil", "forward uri,start service,actionName=" + actionName);
                context.startService(intent);
            } else {
                context.sendBroadcast(intent);
            }

        } catch (Exception e) {
            LogUtils.debug("Data2ViewUtil", "forwardByURI()---start activity fail , actionName is =" + actionName);
            return -1;
        }
        return 1;
    }

    /**
     * 显示对话框
     *
     * @param context
     * @param info    短信息
     */
    public static void showDialog(Context context,
                                  final MessageInfo info) {

        // msgId, msgType, msgTypeParam and iconType must be non-null, since equals is called on
        // each. param and uri are final because the click listeners read them after this method
        // returns.
        final String msgId = info.getMsgId();
        String msgType = info.getMsgType();
        String msgTypeParam = info.getMsgTypeParam();
        String iconType = info.getIconType();
        String text = info.getText();
        final String param = info.getOrigIntentParam();
        final String uri = info.getUri();
        LogUtils.debug("Data2ViewUtil", "param = " + param + ",uri=" + uri);

        // Only type "2" gets a dialog; for any other msgType this method shows nothing.
        if (msgType.equals("2")) {
            final MessageServiceDialog dialog = new MessageServiceDialog(context);
            // The window type lets the dialog appear without an activity; API 26 and later need
            // TYPE_APPLICATION_OVERLAY in place of TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
            } else {
                dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
            }
            Button btn_ok = dialog.findViewById(R.id.btn_ok);
            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
            Button btn_next_notify = dialog.findViewById(R.id.btn_next_notify);
            LogUtils.debug("Data2ViewUtil", "msgType equals 2");
            // The OK action is picked by exact msgId, and the first match wins. The dialog is
            // dismissed after whichever branch runs, even when no branch matches.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String actionFlag = "-1";
                    String filePath = "";
                    // The first two original string params are the file path and the action flag.
                    // If the array is null or short, this throws, the exception is ignored and the
                    // defaults stay. For example, with one element, filePath is set and actionFlag
                    // stays "-1".
                    String[] origIntentStrParamsValue = info.getOrigIntentStrParams();
                    try {
                        filePath = origIntentStrParamsValue[0];
                        actionFlag = origIntentStrParamsValue[1];
                    } catch (Exception e) {
                    }
                    // A forced upgrade always starts the upgrade service in mode 1 with the file
                    // path. A downloaded package does so only when the flag is "1"; otherwise it
                    // falls through to the uri branch below.
                    if (msgId.equals("com.lanvezo.msg.upgrade.force")
                            || (msgId.equals("com.lanvezo.msg.upgrade.downloaded") && "1".equals(actionFlag))) {
                        LogUtils.showLog("Data2ViewUtil", "actionFlag=" + actionFlag + " filePath=" + filePath);
                        try {
                            Intent updateIntent = new Intent("com.lanvezo.ott.service.upgrade_intf");
                            updateIntent.putExtra("mode", 1);
                            updateIntent.putExtra("upgrade_file", filePath);
                            context.startService(updateIntent);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else if (msgId.equals("storage_in")) {
                        try {
                            String requiredPath = param;
                            Intent intent = new Intent();
                            // The configured media app action is used when present. Only the
                            // fallback action carries the requiredPath extra, taken from the
                            // message's original intent param.
                            AppForwardInfo appForwardInfo = AppForwardUtils.getInstance().getAppForwardInfo_MyMedia();
                            if (appForwardInfo != null && appForwardInfo.ActionName != null) {
                                LogUtils.showLog("Data2ViewUtil", "goto localmedia : " + appForwardInfo.ActionName);
                                intent.setAction(appForwardInfo.ActionName);
                            } else {
                                LogUtils.showLog("Data2ViewUtil", "localmedia config is null!");
                                intent.setAction("bestv.ott.action.localmedia");
                                intent.putExtra("requiredPath", requiredPath);
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            LogUtils.showLog("Data2ViewUtil ," + "showDialog ", "BaseUtil.STORAGE_IN");
                            e.printStackTrace();
                        }
                    } else if (msgId.equals("com.lanvezo.ott.msg.beansupgrade.restore")) {
                        // The output mode system property is written before the MASTER_CLEAR
                        // broadcast goes out.
                        SysProp.set("ubootenv.var.outputmode", "720p50hz");
                        LogUtils.showLog("dev@example", "click SOFTWARE_BEANS_UPGRADE_RESTORE");
                        Intent intentM = new Intent("android.intent.action.MASTER_CLEAR");
                        context.sendBroadcast(intentM);
                    } else if (msgId.equals("com.lanvezo.ott.msg.beansupgrade.reboot")) {
                        LogUtils.showLog("dev@example", "click SOFTWARE_BEANS_UPGRADE_REBOOT");
                        // 在子线程中执行重启
                        final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        // PowerManager.reboot runs on the RxJava io scheduler, not on the click
                        // handler's thread.
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                powerManager.reboot("normal_reboot");
                                emitter.onComplete();
                            }
                        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();

                    } else if (uri != null && !"".equals(uri)) {
                        // Any other msgId reaches forwardByUri only when the uri is non-empty; its
                        // result is not checked.
                        LogUtils.debug("Data2ViewUtil", "call forwardByURI ");
                        forwardByUri(context, uri);
                    }
                    dialog.dismiss();
                }
            });
            // msgTypeParam sets the buttons. "2" gives a working cancel and hides next-notify, "1"
            // leaves only OK, and "3" makes cancel and next-notify both just dismiss. Any other
            // value leaves the layout's buttons without listeners.
            if (msgTypeParam.equals("2")) {
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling a downloaded upgrade shows a manual_upgrade toast before
                        // closing the dialog.
                        if (msgId.equals("com.lanvezo.msg.upgrade.downloaded")) {
                            Toast toast = new MessageToast(context);
                            View toastView = toast.getView();
                            TextView tv = toastView.findViewById(R.id.toast_text);
                            tv.setText(R.string.manual_upgrade);
                            toast.show();
                        }
                        dialog.dismiss();
                    }
                });
                btn_next_notify.setVisibility(View.GONE);
            } else if (msgTypeParam.equals("1")) {
                btn_cancel.setVisibility(View.GONE);
                btn_next_notify.setVisibility(View.GONE);
            } else if (msgTypeParam.equals("3")) {
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btn_next_notify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            ImageView iv = dialog.findViewById(R.id.dialog_icon);
            // Icon "3" and unknown values keep the layout's default icon.
            if (iconType.equals("1")) {
                iv.setBackgroundResource(R.drawable.msgservice_icon_help);
            } else if (iconType.equals("2")) {
                iv.setBackgroundResource(R.drawable.msgservice_icon_warning);
            } else if (iconType.equals("3")) {
            } else if (iconType.equals("4")) {
                iv.setBackgroundResource(R.drawable.msgservice_icon_like);
            }
            TextView tv = dialog.findViewById(R.id.dialog_text);
            tv.setText(text);
            dialog.show();
        }
    }

    /**
     * 显示toast
     *
     * @param context
     * @param data    短信息
     */
    public static void showToast(Context context, MessageInfo data) {
        // msgTypeParam and iconType must be non-null here, and param too when msgTypeParam is "3",
        // since equals is called on them.
        String msgId = data.getMsgId();
        data.getMsgType();
        String msgTypeParam = data.getMsgTypeParam();
        String iconType = data.getIconType();
        String text = data.getText();
        String param = data.getOrigIntentParam();

        Toast toast = new MessageToast(context);
        // "1" gives a short toast and "2" a long one. For "3", param "visible" shows a toast kept
        // by MessageToast under msgId if none is there yet. Param "invisible" cancels that toast
        // by the same key, and both return early. Type "3" with another param, or an unknown type,
        // shows an ordinary toast at its default duration.
        if (msgTypeParam.equals("1")) {
            toast.setDuration(Toast.LENGTH_SHORT);
        } else if (msgTypeParam.equals("2")) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else if (msgTypeParam.equals("3")) {
            // 把那个toast永远显示完。
            if (param.equals("visible")) {
                MessageToast.showIfAbsent(context, msgId, text);
                return;
            } else if (param.equals("invisible")) {
                MessageToast.cancelByKey(msgId);
                return;
            }
        }

        View v = toast.getView();

        ImageView iv = v.findViewById(R.id.toast_icon);
        // Only iconType "4" sets an icon; other values keep the layout default.
        if (iconType.equals("1")) {
        } else if (iconType.equals("2")) {
        } else if (iconType.equals("3")) {
        } else if (iconType.equals("4")) {
            iv.setBackgroundResource(R.drawable.msgservice_icon_info);
        }

        TextView tv = v.findViewById(R.id.toast_text);
        tv.setText(text);
        toast.show();

    }

}
