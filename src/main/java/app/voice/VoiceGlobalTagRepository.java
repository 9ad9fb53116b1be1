/*
 * Builds the global voice commands as VoiceTag2 objects. Each build method takes its phrases from
 * VoiceCommandBuilder, wraps them, and attaches an executor lambda that compares the recognized
 * command with a string resource or prefix, starts an activity, and returns a VoiceResult with
 * feedback. An executor returns null for commands it does not handle and, in most cases, when the
 * launch fails. The shortcut and tab builders read cached data first and return no tag when it is
 * empty. Helpers check whether this app is a home app or a launcher is on top, and start intents
 * while catching exceptions.
 */
package app.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.ContentUnit;
import com.lanvezo.ott.data.entity.shortcut.ShortcutContent;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.NavPageResultV2;
import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.voice.VoiceSceneRegistry;

import java.util.ArrayList;
import java.util.List;

import voice.VoiceRegBag;
import voice.VoiceResult;
import voice.VoiceTag2;

import app.cache.DataCache2;
import app.cache.StreamDataCache;
import app.mode.ModeProxy;

public class VoiceGlobalTagRepository {

    private static final String TAG = "VoiceGlobalTagRepository";

    /**
     * When null, goToHome builds a generic MAIN/HOME intent; when set, this intent is launched
     * instead and its flags are overwritten.
     */
    public Intent homeIntent = null;

    /**
     * Holds the shared instance, created when the holder class is first loaded, which the JVM does
     * once and only on first use.
     */
    public static class SingletonHolder {
        public static final VoiceGlobalTagRepository instance = new VoiceGlobalTagRepository();

        public static VoiceGlobalTagRepository getInstance() {
            return instance;
        }
    }

    public static final VoiceGlobalTagRepository getSharedInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Public, so instances other than the shared one can be created, each with its own homeIntent.
     */
    public VoiceGlobalTagRepository() {
    }

    /**
     * True when this app's package is one of those that resolve a MAIN/HOME intent, that is, when
     * this app declares a home activity.
     */
    public static boolean isHome(Context context) {
        boolean iShome = getHomePackages(context).contains(context.getPackageName());
        LogUtils.debug(TAG, "isHome :" + iShome);
        return iShome;
    }

    /**
     * Static form of isTopActivityLauncher, used by the shortcut executor with the repository that
     * built it.
     */
    public static boolean isLauncherTop(VoiceGlobalTagRepository repository, Context context) {
        return repository.isTopActivityLauncher(context);
    }

    /**
     * Queries activities for ACTION_MAIN with CATEGORY_HOME and MATCH_DEFAULT_ONLY and returns
     * their package names in resolver order; a package with two matching activities appears twice,
     * and the list is empty when none match.
     */
    public static List<String> getHomePackages(Context context) {
        List<String> names = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (android.content.pm.ResolveInfo ri : resolveInfoList) {
            names.add(ri.activityInfo.packageName);
            LogUtils.info(TAG, "getHomes: " + ri.activityInfo.packageName);
        }
        return names;
    }

    /**
     * Tag for the exit phrases: on the exit phrase from an Activity, the executor either refuses
     * to leave the home launcher screen or presses BACK.
     */
    public VoiceTag2 buildExitCommand(final Context context) {
        VoiceRegBag voiceTag = VoiceCommandBuilder.getInstance().buildExitCommands(context);
        VoiceTag2 tag = new VoiceTag2(voiceTag, null, null);
        tag.setExecutor((command, params) -> {
            LogUtils.info(TAG, "into VoiceExecuteExit");
            if (context.getResources().getString(R.string.voice_command_exit).equals(command)) {
                if (context instanceof Activity) {
                    VoiceResult ret = VoiceResult.notSupported();
                    // Exit is refused only when this app is a home app and the current activity's
                    // short class name contains Launcher, such as .ui.MainLauncher; otherwise a
                    // BACK key down and up pair is dispatched to the activity. Both outcomes are
                    // marked executed with their own feedback.
                    if (VoiceGlobalTagRepository.isHome(context) && ((Activity) context).getComponentName().getShortClassName().contains("Launcher")) {
                        ret.setExecuted(true);
                        ret.setFeedbackFromRes(R.string.voice_command_not_exit_feedback);
                    } else {
                        ((Activity) context).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        ((Activity) context).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

                        ret.setExecuted(true);
                        ret.setFeedbackFromRes(R.string.voice_command_exit_feedback);
                    }
                    return ret;
                }
            }
            // Any other phrase, or a context that is not an Activity, yields null.
            return null;
        });
        return tag;
    }

    /**
     * Starts the intent only inside this app and reports success as true; any exception from
     * startActivity, such as no matching activity, is logged and turns into false.
     */
    public boolean startIntentSafely(Context context, Intent intent) {
        boolean ret = false;
        try {
            // Changes the caller's intent in place, so activities of other packages can never
            // match it.
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
            ret = true;
        } catch (Exception e) {
            LogUtils.debug(TAG, "==> goToSearchActivity: exception = " + e.getMessage());
        }
        return ret;
    }

    /**
     * Unlike startIntentSafely, this leaves the package open, so the system's home app, or
     * whatever homeIntent targets, can answer.
     */
    public boolean goToHome(Context context) {
        // prepare intent
        Intent i = null;

        if (this.homeIntent == null) {
            i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
        } else {
            i = homeIntent;
        }
        // setFlags replaces all earlier flags, including those of a stored homeIntent;
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity
        // context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // start home activity safely
        boolean ret = false;
        try {
            context.startActivity(i);
            ret = true;
        } catch (Exception e) {
            LogUtils.debug(TAG, "==> goToHomeActivity: exception = " + e.getMessage());
        }
        return ret;
    }

    /**
     * True only for a name that passes StringUtils.isNotNull and ends with Launcher:
     * com.x.HomeLauncher counts, com.x.LauncherActivity does not. The exit command's check uses
     * contains instead.
     */
    public final boolean isTopActivityLauncher(Context context) {
        String topActivityName = AppUtils.getTopActivityName(context);
        return StringUtils.isNotNull(topActivityName) && topActivityName.endsWith("Launcher");
    }

    /**
     * voice command: go home
     */
    public VoiceTag2 buildHomeCommand(final Context context) {
        VoiceRegBag voiceTag = VoiceCommandBuilder.getInstance().buildHomeCommands(context);

        VoiceTag2 tag = new VoiceTag2(voiceTag, null, null);
        tag.setExecutor((command, params) -> {
            if (context.getResources().getString(R.string.voice_command_home).equals(command)) {
                VoiceResult ret = VoiceResult.notSupported();
                // When VoiceSceneRegistry's check passes, the app's own launcher action is started
                // in-package; otherwise the system home is reached through goToHome.
                if (VoiceSceneRegistry.INSTANCE.isSupportBesTVMainLauncher()) {
                    if (startIntentSafely(context, new Intent("bestv.ott.action.launcher.qcxj"))) {
                        ret.setExecuted(true);
                        ret.setFeedbackFromRes(R.string.voice_command_bestv_home_feedback);
                    }
                } else {
                    if (goToHome(context)) {
                        ret.setExecuted(true);
                        ret.setFeedbackFromRes(R.string.voice_command_home_feedback);
                    }
                }
                // 广播语音回到首页事件
                Intent intent = new Intent("bestv.ott.action.voicehome");
                // Sent whether or not the launch worked, and only to receivers in this package;
                // the result is returned even when executed was never set.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                return ret;
            }
            return null;
        });
        return tag;
    }

    /**
     * 播放指令，只返回播放无效的反馈
     */
    public VoiceTag2 buildPlayCommand(final Context context) {
        VoiceRegBag voiceTag = VoiceCommandBuilder.getInstance().buildPlayCommands(context);

        VoiceTag2 tag = new VoiceTag2(voiceTag, null, null);
        tag.setExecutor((command, params) -> {
            if (context.getResources().getString(R.string.voice_command_play).equals(command)) {
                VoiceResult ret = VoiceResult.notSupported();
                ret.setExecuted(true);
                ret.setFeedbackFromRes(R.string.voice_command_playinvalide_feedback);
                return ret;
            }
            return null;
        });
        return tag;
    }

    /**
     * 我的收藏
     */
    public VoiceTag2 buildMyFavCommand(final Context context) {
        VoiceRegBag voiceTag = VoiceCommandBuilder.getInstance().buildFavCommands(context);

        VoiceTag2 tag = new VoiceTag2(voiceTag, null, null);
        tag.setExecutor((command, params) -> {
            if (context.getResources().getString(R.string.voice_command_myfav).equals(command)) {
                VoiceResult ret = VoiceResult.notSupported();
                // If the launch fails, null is returned rather than the unexecuted result.
                if (startIntentSafely(context, new Intent("bestv.ott.action.favorite"))) {
                    ret.setExecuted(true);

                    ret.setFeedbackFromRes(R.string.voice_command_mytv_feedback);

                    return ret;
                }

            }
            return null;
        });
        return tag;
    }

    /**
     * 快捷方式
     */
    public VoiceTag2 buildShortcutCommand(final Context context) {
        ShortcutPage page = null;
        List<ShortcutItem> items = null;
        // Reads the shortcut content cached under short_content_key and takes the items of the
        // first page whose type is 6; a missing unit, a null page list or no such page all leave
        // items null.
        ContentUnit unit = DataCache2.getInstance().getUnitContent("short_content_key");
        if (unit instanceof ShortcutContent) {
            List<ShortcutPage> pageList = ((ShortcutContent) unit).getShortcutPages();
            if (pageList != null) {
                for (ShortcutPage item : pageList) {
                    if (item.getType() == 6) {
                        page = item;
                        break;
                    }
                }
            }
            if (page != null) {
                items = page.getShortcutItems();
            }
        }
        // With no items no tag is built, so the caller gets null instead of a tag.
        if (items == null || items.isEmpty()) {
            LogUtils.debug("cdd", "shortcut items is empty.");
            return null;
        }
        LogUtils.debug("cdd", "shortcut items size= " + items.size());

        VoiceRegBag voiceTag = VoiceCommandBuilder.getInstance().buildShortcutCommands(context, items);

        VoiceTag2 tag = new VoiceTag2(voiceTag, null, null);

        // The prefix is read once here, while the normal-mode phrase is read from resources on
        // each command.
        String modePrefix = context.getResources().getString(R.string.voice_command_custom_mode_prefix);
        List<ShortcutItem> finalItems = items;
        tag.setExecutor((command, params) -> {
            LogUtils.debug("cdd", "command=" + command);
            // The normal-mode phrase opens mode selection with an empty param; it is checked
            // before the prefix branch, so it wins even if it starts with the prefix.
            if (context.getResources().getString(R.string.voice_command_mymode_normal).equals(command)) {
                VoiceResult ret = VoiceResult.notSupported();
                Intent intent = new Intent("bestv.ott.action.modechoose");
                intent.putExtra("param", "");
                if (startIntentSafely(context, intent)) {
                    ret.setExecuted(true);
                    ret.setFeedbackFromRes(R.string.voice_command_mymode_feedback_normal);
                    return ret;
                }
            } else if (command.startsWith(modePrefix)) {
                // For example, with prefix P, the command Pkids leaves kids, which must equal the
                // mode code ModeProxy parses from an item's URL; the first item that matches is
                // used.
                String newCommand = command.substring(modePrefix.length());
                LogUtils.debug("cdd", "new command=" + newCommand);
                ShortcutItem findItem = null;
                for (ShortcutItem item : finalItems) {
                    if (newCommand.equals(ModeProxy.INSTANCE.parseMode(item.getUrl(), true).getModeCode())) {
                        findItem = item;
                        break;
                    }
                }
                LogUtils.debug("cdd", "findItem=" + findItem);
                if (findItem != null) {
                    VoiceResult ret = VoiceResult.notSupported();
                    Intent intent = new Intent("bestv.ott.action.modechoose");
                    // The URL is split at its first colon only, so a:b:c passes b:c as param, and
                    // a URL without a colon starts the intent with no param extra.
                    String[] urlParts = findItem.getUrl().split(":", 2);
                    if (urlParts.length > 1) {
                        intent.putExtra("param", urlParts[1]);
                    }
                    // Checked before the launch, so the newly started activity cannot affect the
                    // result.
                    boolean resume = isLauncherTop(this, context);
                    if (startIntentSafely(context, intent)) {
                        // When no launcher was on top, the context is cast to Activity and
                        // finished, so on this path the context must be an Activity.
                        if (!resume) {
                            ((Activity) context).finish();
                        }
                        ret.setExecuted(true);
                        // The item title fills the format argument of the feedback string.
                        ret.setFeedback(String.format(context.getResources().getString(R.string.voice_command_mymode_feedback), findItem.getTitle()));
                        return ret;
                    }
                }
            }
            return null;
        });
        return tag;
    }

    /**
     * 我的订购
     */
    public VoiceTag2 buildMyOrderCommand(final Context context) {
        VoiceRegBag voiceTag = VoiceCommandBuilder.getInstance().buildOrderCommands(context);

        VoiceTag2 tag = new VoiceTag2(voiceTag, null, null);
        tag.setExecutor((command, params) -> {
            if (context.getResources().getString(R.string.voice_command_myorder).equals(command)) {
                VoiceResult ret = VoiceResult.notSupported();
                Intent intent = new Intent("bestv.ott.action.myorder");
                if (startIntentSafely(context, intent)) {
                    ret.setExecuted(true);
                    ret.setFeedbackFromRes(R.string.voice_command_myorder_feedback);
                    return ret;
                }
            }
            return null;
        });
        return tag;
    }

    /**
     * 定制版 标签
     */
    public VoiceTag2 buildNavTabCommand(final Context context) {
        // Loads the nav page data into StreamDataCache before reading it; no tag is built when the
        // result is null or either of its flow collections is empty.
        StreamDataCache.INSTANCE.initNavPageV2();
        NavPageResultV2 result = StreamDataCache.INSTANCE.getNavPageResultV2();
        if (result == null || result.getNavPageFlows() == null ||
                result.getNavPageFlows().isEmpty() || result.getNavPageFlowList().isEmpty()) {
            return null;
        }
        VoiceRegBag voiceTag = VoiceCommandBuilder.getInstance().buildTagCommands(context, result.getNavPageFlowList());

        VoiceTag2 tag = new VoiceTag2(voiceTag, null, null);

        String tabPrefix = context.getResources().getString(R.string.voice_command_custom_tab_prefix);
        List<NavPageFlow> flows = result.getNavPageFlowList();
        tag.setExecutor((command, params) -> {
            // The prefix is optional: with prefix T, both Tsports and sports look up the flow
            // whose code is sports, and there is no check against a fixed phrase.
            if (command.startsWith(tabPrefix)) {
                command = command.substring(tabPrefix.length());
            }
            NavPageFlow findFlow = null;
            for (NavPageFlow flow : flows) {
                if (command.equals(flow.getCode())) {
                    findFlow = flow;
                    break;
                }
            }

            if (findFlow != null) {
                VoiceResult ret = VoiceResult.notSupported();
                // The matched code is passed as the param extra of the launcher action, and the
                // flow's name fills the feedback.
                Intent intent = new Intent("bestv.ott.action.launcher.qcxj");
                intent.putExtra("param", findFlow.getCode());
                LogUtils.debug("cdd", "goto special tag " + findFlow.getCode());
                if (startIntentSafely(context, intent)) {
                    ret.setExecuted(true);
                    ret.setFeedback(String.format(context.getResources().getString(R.string.voice_command_mytab_feedback_normal), findFlow.getName()));
                    return ret;
                }

            }
            return null;
        });
        return tag;
    }

    /**
     * 我的电视
     */
    public VoiceTag2 buildMyTvCommand(final Context context) {
        VoiceRegBag voiceTag = VoiceCommandBuilder.getInstance().buildTvCommands(context);

        VoiceTag2 tag = new VoiceTag2(voiceTag, null, null);
        tag.setExecutor((command, params) -> {
            if (context.getResources().getString(R.string.voice_command_mytv).equals(command)) {
                VoiceResult ret = VoiceResult.notSupported();
                Intent intent = new Intent("bestv.ott.action.record");
                if (startIntentSafely(context, intent)) {
                    ret.setExecuted(true);
                    ret.setFeedbackFromRes(R.string.voice_command_mytv_feedback);
                    return ret;
                }
            }
            return null;
        });
        return tag;
    }

    /**
     * 我的设置
     */
    public VoiceTag2 buildSettingCommand(final Context context) {
        VoiceRegBag voiceTag = VoiceCommandBuilder.getInstance().buildSettingCommands(context);

        VoiceTag2 tag = new VoiceTag2(voiceTag, null, null);
        tag.setExecutor((command, params) -> {
            LogUtils.info(TAG, "into VoiceExecuteSetting");
            if (context.getResources().getString(R.string.voice_command_setting).equals(command)) {
                // Only an Activity context is served; with any other context the setting phrase
                // yields null.
                if (context instanceof Activity) {
                    VoiceResult ret = VoiceResult.notSupported();
                    Intent intent = new Intent("bestv.ott.action.setting");
                    if (startIntentSafely(context, intent)) {
                        ret.setExecuted(true);
                        ret.setFeedbackFromRes(R.string.voice_command_not_setting_feedback);
                        return ret;
                    }
                }
            }
            return null;
        });
        return tag;
    }

}
