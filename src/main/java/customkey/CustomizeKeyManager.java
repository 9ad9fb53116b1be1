/*
 * Reads a JSON config file that maps remote-control key codes to launch targets and number ranges
 * to "virtual channels", then acts on each key or channel number the caller passes in. A shortcut
 * key launches its URI, intent action or explicit component. The configured menu key toggles an
 * overlay menu dialog unless the top task matches a disable filter. The constructor resolves the
 * config path from an environment variable, with an app-files fallback, and then loads both lists
 * once. Menu show and dismiss and the channel toast's show and hide are posted through a Handler
 * with message codes 1 to 4.
 */
package customkey;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import app.forward.ForwardProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomizeKeyManager {
    /**
     * Lazily created by getInstance; the Context given on the first call is the one kept for the
     * life of the instance.
     */
    public static CustomizeKeyManager instance;
    /**
     * Config directory: the environment variable's value when it is non-empty, otherwise the app
     * files directory plus "/cus_config".
     */
    public String envPath = "";
    public String configFilePath = "";
    /**
     * Set only by loadShortcutKeys, and read only for logging in handleKeyCode.
     */
    public boolean configExists = false;
    public boolean usingEnvPath = false;

    public Context context;
    /**
     * Used both as the BufferedReader's buffer size and as the chunk size of each read, in chars.
     */
    public static int bufferSize = 65536;
    /**
     * Stays null until loadVirtualChannels runs; once it is non-null, later calls to that loader
     * do nothing, so the file is parsed at most once.
     */
    public List<VirtualChannel> virtualChannels = null;
    public List<ShortcutKey> shortcutKeys = null;
    /**
     * Entries come from MenuKey.disablefilter split on '#'; handleKeyCode matches each one exactly
     * against the top package or as a prefix of the top class name.
     */
    public String[] menuDisableFilters = null;
    /**
     * Prefixes tested against the top activity's class name by isEnablePackageTop; comes from
     * VirtualChannelEnablefilter split on '#'.
     */
    public String[] enablePackages = null;
    public boolean channelVisible = false;
    /**
     * Stays -1 when the config has no MenuKey object or its keycode cannot be read.
     */
    public int menuKeyCode = -1;

    public TextView channelText;
    public Toast channelToast = null;
    public MenuDialog menuDialog;
    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so the
     * manager must be built on a thread that has one, and every message below runs there.
     */
    public Handler handler = new KeyEventHandler(this);

    public static class KeyEventHandler extends Handler {
        /**
         * Held weakly so that messages still queued, such as a delayed hide, do not keep the
         * manager alive; each case skips its work once the reference is cleared.
         */
        public final WeakReference<CustomizeKeyManager> activityRef;

        public KeyEventHandler(CustomizeKeyManager customizeKeyManager) {
            activityRef = new WeakReference<>(customizeKeyManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 1 shows the menu, 2 dismisses it, 3 shows channel text, 4 hides the channel
            // toast.
            switch (msg.what) {
                case 1:
                    if (activityRef.get() != null) {
                        activityRef.get().showMenuDialog();
                    }
                    break;

                case 4:
                    if (activityRef.get() != null) {
                        activityRef.get().hideChannelToast();
                    }
                    break;

                case 3:
                    if (activityRef.get() != null) {
                        // displayChannel packs the text into obj and the display time in
                        // milliseconds into arg1.
                        String str = (String) msg.obj;
                        int i = msg.arg1;
                        activityRef.get().showChannel(str, i);
                    }
                    break;

                case 2:
                    if (activityRef.get() != null) {
                        activityRef.get().dismissMenuDialog();
                    }
                    break;
            }
        }
    }

    /**
     * Non-static so that its Home-key handler can cancel and clear the outer manager's menuDialog
     * field.
     */
    public class MenuDialog extends Dialog {
        public int gravity = -1;
        public int posX = 0;
        public int posY = 0;

        public MenuDialog(Context context, int themeResId, int x, int y, int gravity) {
            super(context, themeResId);
            setWindowParams(x, y, gravity);
        }

        /**
         * Only stores the values; they reach the window in onCreate.
         */
        public final void setWindowParams(int x, int y, int gravity) {
            this.posX = x;
            this.posY = y;
            this.gravity = gravity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The position and gravity are written into the window attributes before
            // super.onCreate, which places the dialog at x,y relative to the gravity.
            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.x = this.posX;
                lp.y = this.posY;
                lp.gravity = this.gravity;
                dialogWindow.setAttributes(lp);
            }
            super.onCreate(savedInstanceState);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Home cancels the menu and starts the home launcher directly, and returns true so the
            // event goes no further.
            if (keyCode == KeyEvent.KEYCODE_HOME) {
                if (menuDialog != null) {
                    menuDialog.cancel();
                    menuDialog = null;
                }
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory("android.intent.category.HOME");
                uiutils.startActivitySafely(getContext(), intent);
                return true;
            } else
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * One ShortcutKeys entry from the config; handleKeyCode uses uri first, then action, then
     * packageName with className.
     */
    public class ShortcutKey {
        public int keyCode = 0;
        public String packageName = "";
        public String className = "";
        public String action = "";
        public String uri = "";

        public ShortcutKey() {
        }

        @Override
        public String toString() {
            return "keycode = " + this.keyCode + ", packagename = " + this.packageName + ", classname = " + this.className + ", action = " + this.action + ", uri = " + this.uri;
        }
    }

    /**
     * An inclusive number range [start, end]; type 0 starts an activity, 1 sends a broadcast and 2
     * starts a service in handleChannelNumber.
     */
    public class VirtualChannel {
        public int start = 0;
        public int end = 0;
        public String className = "";
        public String packageName = "";
        public String action = "";
        public String uri = "";
        public int type = 0;

        public VirtualChannel() {
        }
    }

    /**
     * configFilePath must be set before the loaders run, and loadShortcutKeys is where
     * configExists, the menu key and the filters get their values.
     */
    public CustomizeKeyManager(Context context) {
        this.context = context;
        // getenv can throw, for example a SecurityException; the finally block still applies the
        // fallback. Example: with the variable unset, configFilePath becomes
        // <filesDir>/cus_config/DefaultTerminalData.json.
        try {
            envPath = System.getenv("BESTV_CONF_PATH");
            if (TextUtils.isEmpty(envPath)) {
                usingEnvPath = false;
            } else {
                usingEnvPath = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (TextUtils.isEmpty(envPath)) {
                envPath = this.context.getFilesDir().getAbsolutePath() + "/cus_config";
            }
        }

        configFilePath = envPath + File.separator + "DefaultTerminalData.json";
        LogUtils.info("CustomizeKeyMgr", "get the ConfigFile path : " + this.configFilePath);
        initKeyService();
        createChannelToast();
        loadShortcutKeys();
        loadVirtualChannels();
    }

    /**
     * Later calls ignore their Context argument and return the existing instance.
     */
    public static CustomizeKeyManager getInstance(Context context) {
        if (instance == null) {
            instance = new CustomizeKeyManager(context);
        }
        return instance;
    }

    public static String getTopClassName(Context context) {
        // Asks only for the single most recent task; returns null when the list is null or empty.
        List<ActivityManager.RunningTaskInfo> cn = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (cn != null && !cn.isEmpty()) {
            return cn.get(0).topActivity.getClassName();
        }

        return null;
    }

    public static String getTopPackageName(Context context) {
        List<ActivityManager.RunningTaskInfo> pn = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (pn != null && !pn.isEmpty()) {
            return pn.get(0).topActivity.getPackageName();
        }

        return null;
    }

    /**
     * 处理按键响应
     *
     * @param curKeyCode 用户下发的按键编号
     */
    public void handleKeyCode(int curKeyCode) {
        // configExists affects only this log line; matching below depends on what the loaders
        // stored.
        if (configExists) {
            LogUtils.info("CustomizeKeyMgr", "the configFile is exist !" + configFilePath + ":" + usingEnvPath);
        } else {
            LogUtils.info("CustomizeKeyMgr", "the configFile is not exist !" + configFilePath + ":" + usingEnvPath);
        }

        if (shortcutKeys != null && shortcutKeys.size() > 0) {
            // The first entry whose keyCode matches ends the method, even when it has no uri,
            // action or component and so launches nothing; a shortcut on the menu key therefore
            // hides the menu.
            for (ShortcutKey shortcutKey : shortcutKeys) {
                LogUtils.info("keytrace", "ShortcutKey = " + shortcutKey.toString() + "    keycode = " + curKeyCode);
                if (shortcutKey.keyCode == curKeyCode) {
                    if (menuDialog != null) {
                        menuDialog.cancel();
                        menuDialog = null;
                    }
                    // An open menu has already been cancelled at this point, so a launched target
                    // never appears behind it.
                    if (StringUtils.isNotNull(shortcutKey.uri)) {
                        RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(shortcutKey.uri);
                    } else if (StringUtils.isNotNull(shortcutKey.action)) {
                        Intent intentAction = new Intent(shortcutKey.action);
                        // NEW_TASK is needed because the Context may not be an Activity, and
                        // starting an activity from a non-Activity context without it fails.
                        intentAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        if (StringUtils.isNotNull(shortcutKey.packageName)) {
                            intentAction.setPackage(shortcutKey.packageName);
                        }
                        uiutils.startActivitySafely(this.context, intentAction);
                    } else if (StringUtils.isNotNull(shortcutKey.packageName) && StringUtils.isNotNull(shortcutKey.className)) {
                        Intent componentIntent = new Intent();
                        componentIntent.setClassName(shortcutKey.packageName, shortcutKey.className);
                        componentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        uiutils.startActivitySafely(context, componentIntent);
                    }
                    return;
                }
            }
        }

        if (curKeyCode == menuKeyCode) {
            String packageName = getTopPackageName(this.context);
            LogUtils.debug("CustomizeKeyMgr", "show system menu = " + packageName);

            String className = getTopClassName(this.context);
            LogUtils.debug("CustomizeKeyMgr", "top class path name = " + className);

            // A filter blocks the menu when it equals the top package or is a prefix of the top
            // class. Example: filter "com.a" matches the class "com.a.Main". No filtering happens
            // when the top package is unknown.
            if (packageName != null && menuDisableFilters != null) {
                for (String name : menuDisableFilters) {
                    if (name.equals(packageName) || (className != null && className.indexOf(name) == 0)) {
                        return;
                    }
                }
            }
            // The menu opens only when this local module setting is exactly the string "1".
            if ("1".equals(AuthenProxy.getInstance().getLocalModuleService("TM_LOCAL_SHOW_BESTV_MENU"))) {
                toggleMenu();
            }
        }
    }

    /**
     * Runs on the handler thread through message 3. On API 28 (P) the toast is discarded and
     * rebuilt on every call, and hideChannelToast also drops it there.
     */
    public final void showChannel(String channel, int duration) {
        LogUtils.debug("CustomizeKeyMgr", "dealStrchannel:" + (this.channelToast != null));
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            if (this.channelToast != null) {
                this.channelToast.cancel();
                this.channelToast = null;
                channelText = null;
            }
            createChannelToast();
        }

        try {
            // channelText is set alongside channelToast in createChannelToast, so checking the
            // toast alone is enough to cover both.
            if (this.channelToast != null && channel != null) {
                channelText.setText(channel);
                // Width is at least 4 ems and otherwise grows with the text. Example: "123" gets 4
                // ems and "123456" gets 6.
                if (channel.length() > 4) {
                    channelText.setEms(channel.length());
                } else {
                    channelText.setEms(4);
                }
                channelText.setTextColor(Color.WHITE);
                channelToast.show();
            }
        } catch (Exception e) {
            LogUtils.debug("CustomizeKeyMgr", "dealStrchannel exception:" + e.getMessage());
        }
        // The hide is queued even when nothing was shown, and displayChannel removes any older
        // pending hide first.
        handler.sendEmptyMessageDelayed(4, duration);
    }

    /**
     * Builds and shows the menu only when none exists; calling it again while the menu is open
     * does nothing.
     */
    public final void showMenuDialog() {
        if (menuDialog == null) {
            menuDialog = new MenuDialog(context, R.style.ShutdownDialog, 0, 0, Gravity.CENTER);
            menuDialog.setContentView(R.layout.menu_display_dialog);
            menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A pending dismiss request is dropped so that it cannot act on a later menu.
                    if (handler.hasMessages(2)) {
                        handler.removeMessages(2);
                    }
                    menuDialog = null;
                }
            });

            // Each of the four buttons starts its target and then cancels the menu; the cancel
            // also fires the dismiss listener above.
            ImageButton search = (ImageButton) menuDialog.findViewById(R.id.search);
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.debug("CustomizeKeyMgr", "search Button");
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setAction("bestv.ott.action.search");

                    try {
                        uiutils.startActivitySafely(context, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    menuDialog.cancel();
                    menuDialog = null;
                }
            });

            ImageButton mytv = (ImageButton) menuDialog.findViewById(R.id.mytv);
            mytv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.debug("CustomizeKeyMgr", "TV Button start tvrecord !");
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setAction("com.lanvezo.ott.mytv");

                    try {
                        uiutils.startActivitySafely(context, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    menuDialog.cancel();
                    menuDialog = null;
                }
            });

            ImageButton setting = (ImageButton) menuDialog.findViewById(R.id.setting);
            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.debug("CustomizeKeyMgr", "Setting Button");
                    openSettings();
                    menuDialog.cancel();
                    menuDialog = null;
                }
            });

            ImageButton myapp = (ImageButton) menuDialog.findViewById(R.id.myapp);
            myapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.debug("CustomizeKeyMgr", "Setting Button");
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setAction("bestv.ott.action.myapps");
                    try {
                        uiutils.startActivitySafely(context, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    menuDialog.cancel();
                    menuDialog = null;
                }
            });
            // A window not attached to an Activity needs an overlay window type:
            // TYPE_APPLICATION_OVERLAY from Android 8.0 and TYPE_SYSTEM_ALERT before it. Both
            // require the overlay permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0新特性
                menuDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
            } else {
                menuDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            menuDialog.show();
        }
    }

    /**
     * Posts the dismissal so that it runs on the handler's thread, whatever thread calls this.
     */
    public void requestDismissMenu() {
        handler.sendEmptyMessage(2);
    }

    /**
     * The cancel happens here; on API 28 the toast and its text view are also dropped, so
     * showChannel builds new ones.
     */
    public final void hideChannelToast() {
        if (channelToast != null) {
            channelToast.cancel();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                channelToast = null;
                channelText = null;
            }
        }
    }

    public final void dismissMenuDialog() {
        if (menuDialog != null) {
            menuDialog.cancel();
            menuDialog = null;
        }
    }

    /**
     * Removing a queued hide first keeps an older delayed hide from cutting the new text short.
     * Example: showing "12" for 3000 ms and then "123" one second later removes the first hide.
     */
    public void displayChannel(String channelStr, int duration) {
        if (handler.hasMessages(4)) {
            handler.removeMessages(4);
        }
        Message msg = handler.obtainMessage(3);
        msg.obj = channelStr;
        msg.arg1 = duration;
        msg.sendToTarget();
        LogUtils.debug("CustomizeKeyMgr", "displayChannel[" + channelStr + "]");
    }

    public boolean handleChannelNumber(String numberStr) {
        if (virtualChannels != null && virtualChannels.size() > 0) {
            // numberStr must be a decimal integer; anything else throws NumberFormatException out
            // of this method.
            Integer i = new Integer(numberStr);
            // The first range in config order that contains the number wins; ranges are not
            // checked for overlap.
            for (VirtualChannel vc : virtualChannels) {
                if (vc.start <= i && i <= vc.end) {
                    Intent intent = new Intent();
                    // A URI target is handed to the jump builder and returns at once, so no intent
                    // is built and no extras are added.
                    if (StringUtils.isNotNull(vc.uri)) {
                        RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(vc.uri);
                        return true;
                    } else {
                        if (StringUtils.isNotNull(vc.action)) {
                            intent.setAction(vc.action);
                        } else {
                            // When there is neither an action nor both component names, the intent
                            // has no target, and only the type decides what is tried.
                            if (!vc.packageName.equals("") && !vc.className.equals("")) {
                                intent.setClassName(vc.packageName, vc.className);
                            }
                        }
                        // Extras carry the offset from start and are added only above start.
                        // Example: range 100–199 with input 105 sends channel="5" and no="5";
                        // input 100 sends none.
                        if (i.intValue() > vc.start) {
                            LogUtils.debug("CustomizeKeyMgr", "sysEX - channel number = " + (i.intValue() - vc.start));
                            intent.putExtra("channel", i.intValue() - vc.start + "");
                            intent.putExtra("action", "select");
                            intent.putExtra("no", i.intValue() - vc.start + "");
                        }

                        try {
                            LogUtils.debug("CustomizeKeyMgr", "type : " + vc.type);
                            // An unknown type sends nothing, but the method still returns true,
                            // since the number fell in a range.
                            switch (vc.type) {
                                case 0:
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    uiutils.startActivitySafely(context, intent);
                                    break;

                                case 1:
                                    context.sendBroadcast(intent);
                                    break;

                                case 2:
                                    context.startService(intent);
                                    break;

                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        // Returns true whenever a range matched, whether or not the launch
                        // succeeded.
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void hideChannel() {
        handler.sendEmptyMessage(4);
        LogUtils.debug("CustomizeKeyMgr", "hideChannel");
    }

    /**
     * Called once from the constructor before the config is loaded.
     */
    public final void initKeyService() {
        ForwardProxy.getInstance().init(this.context);
    }

    /**
     * The local defaults fill in missing keys: start and end -1, empty strings, and type 0. A
     * range of -1 to -1 therefore matches only the number -1.
     */
    public final void loadVirtualChannels() {
        int end = -1;
        String packagename = "";
        String classname = "";
        String uri = "";
        int type = 0;

        if (virtualChannels == null) {
            virtualChannels = new ArrayList<>();
            File configFile = new File(configFilePath);
            if (configFile.exists()) {
                BufferedReader bufferedReader = null;

                try {
                    bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile), "UTF-8"), bufferSize);
                    char[] buffer = new char[bufferSize];
                    StringBuffer stringBuffer = new StringBuffer();

                    // Reads the whole file into memory in chunks of bufferSize chars until read
                    // returns -1.
                    while (true) {
                        int i = bufferedReader.read(buffer);
                        if (i == -1) {
                            break;
                        }
                        stringBuffer.append(buffer, 0, i);
                    }

                    // A missing VirtualChannels key throws JSONException, which is caught; the
                    // list then stays empty. Entries added before a bad entry are kept.
                    JSONArray jsonArray = new JSONObject(stringBuffer.toString()).getJSONArray("VirtualChannels");
                    if (jsonArray != null) {
                        int jsonArrayLen = jsonArray.length();

                        for (int i = 0; i < jsonArrayLen; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            VirtualChannel virtualChannel = new VirtualChannel();
                            int start = -1;
                            if (jsonObject.has("start")) {
                                start = jsonObject.getInt("start");
                            }
                            virtualChannel.start = start;

                            virtualChannel.end = jsonObject.has("end") ? jsonObject.getInt("end") : end;

                            String action = "";
                            if (jsonObject.has("action")) {
                                action = jsonObject.getString("action");
                            }
                            virtualChannel.action = action;

                            virtualChannel.packageName = jsonObject.has("packagename") ? jsonObject.getString("packagename") : packagename;

                            virtualChannel.className = jsonObject.has("classname") ? jsonObject.getString("classname") : classname;

                            virtualChannel.uri = jsonObject.has("uri") ? jsonObject.getString("uri") : uri;

                            virtualChannel.type = jsonObject.has("type") ? jsonObject.getInt("type") : type;

                            virtualChannels.add(virtualChannel);
                            LogUtils.debug("CustomizeKeyMgr", "find default position start " + virtualChannel.start + " end = " + virtualChannel.end + " c.package = " + virtualChannel.packageName);

                        }
                    }
                } catch (IOException | JSONException e1) {
                    e1.printStackTrace();
                } finally {
                    // The reader is closed even after a parse failure, and an error on close is
                    // ignored.
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Also loads the menu key, the filters and the visibility flag, so it must run before
     * handleKeyCode or isEnablePackageTop can behave as configured.
     */
    public final void loadShortcutKeys() {
        BufferedReader bufferedReader = null;
        if (shortcutKeys == null) {
            shortcutKeys = new ArrayList<>();
            File configFile = new File(configFilePath);

            if (configFile.exists()) {

                try {
                    // Set as soon as the file exists, even if reading or parsing fails afterwards.
                    configExists = true;
                    bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile), "UTF-8"), bufferSize);
                    char[] buffer = new char[bufferSize];
                    StringBuffer stringBuffer = new StringBuffer();

                    int i;
                    while ((i = bufferedReader.read(buffer)) != -1) {
                        stringBuffer.append(buffer, 0, i);
                    }
                    JSONObject configJsonObject = new JSONObject(stringBuffer.toString());

                    // Each optional setting sits in its own try block so that a missing or
                    // malformed one does not stop the rest from loading.
                    try {
                        String enableFilter = configJsonObject.getString("VirtualChannelEnablefilter");
                        enablePackages = enableFilter.split("#");
                        LogUtils.debug("CustomizeKeyMgr", "virtual channel enable packages = " + enableFilter);
                    } catch (Exception e12) {
                    }

                    try {
                        channelVisible = configJsonObject.getBoolean("VirtualChannelVisable");
                    } catch (Exception e2) {
                    }

                    try {
                        JSONObject menuObject = configJsonObject.getJSONObject("MenuKey");
                        // keycode is stored before disablefilter is read, so a MenuKey without
                        // disablefilter still enables the menu key but leaves menuDisableFilters
                        // null, meaning no filtering.
                        menuKeyCode = menuObject.getInt("keycode");
                        menuDisableFilters = menuObject.getString("disablefilter").split("#");
                        LogUtils.debug("CustomizeKeyMgr", "menukeycode = " + menuKeyCode);

                    } catch (JSONException e3) {
                    }


                    // ShortcutKeys is required; if it is absent the JSONException is caught and
                    // the list stays empty, while the settings read above remain set.
                    JSONArray jsonArray = configJsonObject.getJSONArray("ShortcutKeys");
                    if (jsonArray != null) {
                        int jsonArrayLen = jsonArray.length();

                        for (int i2 = 0; i2 < jsonArrayLen; i2++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i2);
                            ShortcutKey shortcutKey = new ShortcutKey();
                            // A missing keycode becomes -1, so that entry only matches a key code
                            // of -1.
                            shortcutKey.keyCode = jsonObject.has("keycode") ? jsonObject.getInt("keycode") : -1;
                            shortcutKey.packageName = jsonObject.has("packagename") ? jsonObject.getString("packagename") : "";
                            shortcutKey.className = jsonObject.has("classname") ? jsonObject.getString("classname") : "";
                            shortcutKey.uri = jsonObject.has("uri") ? jsonObject.getString("uri") : "";
                            shortcutKey.action = jsonObject.has("action") ? jsonObject.getString("action") : "";
                            shortcutKeys.add(shortcutKey);
                            LogUtils.debug("CustomizeKeyMgr", "find default keycode  " + shortcutKey.keyCode + " c.uri = " + shortcutKey.uri);
                        }
                        // The return inside try still runs the finally block, which closes the
                        // reader.
                        return;
                    }
                } catch (IOException | JSONException e4) {
                    e4.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException ie) {
                        }
                    }
                }
            } else {
                LogUtils.info("CustomizeKeyMgr", "the configFile is not exit !");
                configExists = false;
            }
        }
    }

    /**
     * Inflates the channel layout into a toast placed at the top right; showChannel sets the text
     * and width on each display.
     */
    public final void createChannelToast() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.display_channel, null);
        channelText = (TextView) view.findViewById(R.id.dischannel);
        channelToast = new Toast(context);
        channelToast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
        channelToast.setDuration(Toast.LENGTH_LONG);
        channelToast.setView(view);
    }

    public boolean isChannelVisible() {
        return this.channelVisible;
    }

    public boolean hasVirtualChannels() {
        if (virtualChannels == null || virtualChannels.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * True only when an enable prefix starts the top activity's class name. Example: prefix
     * "com.x" with top class "com.x.Player" gives true; no prefixes or an unknown top class gives
     * false.
     */
    public boolean isEnablePackageTop() {
        if (enablePackages != null && enablePackages.length != 0) {
            String topComponent = getTopClassName(this.context);
            if (topComponent == null) {
                return false;
            }

            for (String enablePackage : enablePackages) {
                if (topComponent.indexOf(enablePackage) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An open menu is closed directly on the calling thread; opening is posted as message 1 and
     * runs on the handler's thread.
     */
    public final void toggleMenu() {
        if (this.menuDialog != null) {
            this.menuDialog.cancel();
            this.menuDialog = null;
            return;
        }
        this.handler.sendEmptyMessage(1);
    }

    /**
     * Hands settings navigation to the same ForwardProxy singleton that initKeyService
     * initialised.
     */
    public final void openSettings() {
        ForwardProxy.getInstance().forwardToSetting(this.context, null);
    }
}
