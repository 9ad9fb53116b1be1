/*
 * Builds the voice-command registrations (VoiceRegBag) for the app and classifies recognized voice
 * commands and intents. Each build method reads a command-name string resource and the array of
 * spoken phrases for it, pairs them in a fresh bag through put or putInternal(..., false), and
 * returns the bag to the caller. The isXxxCommand checks compare a recognized name against the
 * same string resources, so a builder and its checker must share a resource id to match. Shortcut
 * and tab navigation phrases are generated by combinePrefixes from the jump pattern lists. The
 * single instance lives in a static holder class and reads its Context from GlobalContext when it
 * is created.
 */
package app.voice;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.utils.GlobalContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.mode.ModeProxy;
import voice.VoiceRegBag;

public class VoiceCommandBuilder {
    /**
     * Extra key and action values carried by voice intents; the isXxxAction checks below compare
     * against string literals with the same text instead of these fields, so changing a value here
     * means changing it there too.
     */
    public final String actionKey = "_action";
    public final String nextAction = "NEXT";
    public final String prevAction = "PREV";
    public final String indexAction = "INDEX";
    public final String indexName = "index";
    /**
     * Read once, when the holder class creates the instance, so it holds whatever GlobalContext
     * returned at that moment; later changes to GlobalContext are not seen.
     */
    public final Context context = GlobalContext.getInstance().getContext();

    /**
     * Private so that the holder's INSTANCE is the only object of this class.
     */
    private VoiceCommandBuilder() {
    }

    /**
     * The JVM initializes VoiceCommandBuilderHolder on the first call here, so the instance is
     * created lazily, exactly once, with class initialization providing the thread safety.
     */
    public static VoiceCommandBuilder getInstance() {
        return VoiceCommandBuilderHolder.getInstance();
    }

    public String getIndexPrefix() {
        return "bestv_index_";
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Each action check reads the "_action" extra through getActionExtra; a null intent or a
     * missing extra gives null, and a literal's equals(null) is false, so these return false
     * instead of throwing.
     */
    public boolean isIndexAction(Intent intent) {
        String action = this.getActionExtra(intent);
        return "INDEX".equals(action);
    }

    public boolean isNextAction(Intent intent) {
        String action = this.getActionExtra(intent);
        return "NEXT".equals(action);
    }

    public boolean isPrevAction(Intent intent) {
        String action = this.getActionExtra(intent);
        return "PREV".equals(action);
    }

    public boolean isSeekAction(Intent intent) {
        String action = this.getActionExtra(intent);
        return "SEEK".equals(action);
    }

    public boolean isForwardAction(Intent intent) {
        String action = this.getActionExtra(intent);
        return "FORWARD".equals(action);
    }

    public boolean isBackwardAction(Intent intent) {
        String action = this.getActionExtra(intent);
        return "BACKWARD".equals(action);
    }

    /**
     * Returns null for a null intent rather than throwing, which the isXxxAction checks rely on.
     */
    public String getActionExtra(Intent intent) {
        return intent != null ? intent.getStringExtra("_action") : null;
    }

    /**
     * Every command check looks the name up in the resources of the given context, not the context
     * field, so the comparison uses that context's locale; a null commandName gives false, while a
     * null context throws.
     */
    public boolean isSplayCommand(Context context, String commandName) {
        return context.getResources().getString(R.string.voice_command_splay).equals(commandName);
    }

    public boolean isFplayCommand(Context context, String commandName) {
        return context.getResources().getString(R.string.voice_command_fplay).equals(commandName);
    }

    public boolean isEpisodeUiCommand(Context context, String commandName) {
        return context.getResources().getString(R.string.voice_command_episode_UI).equals(commandName);
    }

    public boolean isLastPageCommand(Context context, String commandName) {
        return context.getResources().getString(R.string.voice_command_last_page).equals(commandName);
    }

    public boolean isFirstPageCommand(Context context, String commandName) {
        return context.getResources().getString(R.string.voice_command_first_page).equals(commandName);
    }

    public boolean isPageNextCommand(Context context, String commandName) {
        return context.getResources().getString(R.string.voice_command_page_next).equals(commandName);
    }

    public boolean isPagePrevCommand(Context context, String commandName) {
        return context.getResources().getString(R.string.voice_command_page_prev).equals(commandName);
    }

    /**
     * True for either page direction; costs two resource lookups, one per direction.
     */
    public boolean isPageTurnCommand(Context context, String commandName) {
        return this.isPageNextCommand(context, commandName) || this.isPagePrevCommand(context, commandName);
    }

    public boolean isPauseCommand(Context context, String commandName) {
        return context.getResources().getString(R.string.voice_command_pause).equals(commandName);
    }

    public boolean isNextPieceCommand(Context context, String commandName) {
        return context.getResources().getString(R.string.voice_command_next_piece).equals(commandName);
    }

    public boolean isPrevPieceCommand(Context context, String commandName) {
        return context.getResources().getString(R.string.voice_command_prev_piece).equals(commandName);
    }

    public boolean isPlayCommand(Context context, String commandName) {
        return context.getResources().getString(R.string.voice_command_play).equals(commandName);
    }

    public boolean isExitPlayCommand(Context context, String commandName) {
        return context.getResources().getString(R.string.voice_command_exit_play).equals(commandName);
    }

    public boolean isRestartCommand(Context context, String commandName) {
        return context.getResources().getString(R.string.voice_command_restart).equals(commandName);
    }

    /**
     * The episode command goes through putInternal with false while the other three use put; keep
     * that split when adding entries, because the flag's effect is defined in VoiceRegBag and
     * differs from put.
     */
    public VoiceRegBag buildEpisodeCommands(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.putInternal(getStringResource(res, R.string.voice_command_episode), getStringArrayResource(res, R.array.voices_episode), false);
        regBag.put(getStringResource(res, R.string.voice_command_episode_UI), getStringArrayResource(res, R.array.voices_episode_UI));
        regBag.put(getStringResource(res, R.string.voice_command_next_piece), getStringArrayResource(res, R.array.voices_next_piece));
        regBag.put(getStringResource(res, R.string.voice_command_prev_piece), getStringArrayResource(res, R.array.voices_prev_piece));
        return regBag;
    }

    public VoiceRegBag buildFavCommands(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.put(getStringResource(res, R.string.voice_command_myfav), getStringArrayResource(res, R.array.voices_my_fav));
        return regBag;
    }

    public VoiceRegBag buildOrderCommands(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.put(getStringResource(res, R.string.voice_command_myorder), getStringArrayResource(res, R.array.voices_myorder));
        return regBag;
    }

    // 按快捷入口的模式注册跳转指令
    public VoiceRegBag buildShortcutCommands(Context context, List<ShortcutItem> authList) {
        // A new bag per call; nothing is cached between calls, so each call reflects the current
        // shortcut list.
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        // Shortcuts use the navigate patterns, while buildTagCommands uses the jump patterns for
        // its phrases.
        List<String> jumpPatterns = VoiceRegBag.NAVIGATE_PATTERNS;

        // A null authList throws; an empty list gives an empty bag.
        for (ShortcutItem shortcutItem : authList) {
            // The shortcut's URL, not its title, decides whether it is the normal mode: an empty
            // or null mode code takes the normal branch.
            String modeCode=ModeProxy.INSTANCE.parseMode(shortcutItem.getUrl(),true).getModeCode();
            // 普通模式
            if (TextUtils.isEmpty(modeCode)) {
                // Every shortcut with an empty mode code puts the same normal-mode command and
                // phrases, so several such shortcuts repeat the same put.
                regBag.put(getStringResource(res, R.string.voice_command_mymode_normal), combinePrefixes(getStringArrayResource(res, R.array.voices_mymode_normal), jumpPatterns));
                continue;
            }
            // 动态模式
            String customMode = res.getString(R.string.voice_command_custom_mode_prefix) + modeCode;

            // 少儿模式
            if ("少儿模式".equals(shortcutItem.getTitle())) {
                // The three fixed title checks pick a resource phrase array; the match is exact,
                // so a title with extra spaces falls through to the generic branch at the end.
                regBag.put(customMode, combinePrefixes(getStringArrayResource(res, R.array.voices_mode_child), jumpPatterns));
                continue;
            }

            // 长辈模式
            if ("长辈模式".equals(shortcutItem.getTitle())) {
                regBag.put(customMode, combinePrefixes(getStringArrayResource(res, R.array.voices_mode_parent), jumpPatterns));
                continue;
            }
            // 教育模式
            if ("教育模式".equals(shortcutItem.getTitle())) {

                regBag.put(customMode, combinePrefixes(getStringArrayResource(res, R.array.voices_mode_study), jumpPatterns));
                continue;
            }

            // 其他模式
            regBag.put(customMode, combinePrefixes(Arrays.asList(shortcutItem.getTitle()), jumpPatterns));
        }

        return regBag;
    }

    /**
     * Only tabs whose name appears in the voices_mytags array are registered; other tabs get no
     * command. The command is the tab prefix resource plus the tab code, and the phrases are the
     * tab name combined with the jump patterns.
     */
    public VoiceRegBag buildTagCommands(Context context, List<NavPageFlow> authList) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        List<String> jumpPatterns = VoiceRegBag.JUMP_PATTERNS;
        List<String> myTagsList = getStringArrayResource(res, R.array.voices_mytags);
        for (NavPageFlow tagItem : authList) {
            if (myTagsList.contains(tagItem.getName())) {
                String customTab = res.getString(R.string.voice_command_custom_tab_prefix) + tagItem.getCode();
                regBag.put(customTab, combinePrefixes(Arrays.asList(tagItem.getName()), jumpPatterns));
            }
        }

        return regBag;
    }

    public VoiceRegBag buildTvCommands(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.put(getStringResource(res, R.string.voice_command_mytv), getStringArrayResource(res, R.array.voices_mytv));
        return regBag;
    }

    public VoiceRegBag buildSettingCommands(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.put(getStringResource(res, R.string.voice_command_setting), getStringArrayResource(res, R.array.voices_setting));
        return regBag;
    }

    public VoiceRegBag buildHomeCommands(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.put(getStringResource(res, R.string.voice_command_home), getStringArrayResource(res, R.array.voices_home));
        return regBag;
    }

    /**
     * Registers play through putInternal with false, whereas buildPlaybackCommands registers the
     * same play command with put.
     */
    public VoiceRegBag buildPlayCommands(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.putInternal(getStringResource(res, R.string.voice_command_play), getStringArrayResource(res, R.array.voices_play), false);
        return regBag;
    }

    public VoiceRegBag buildExitCommands(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.put(getStringResource(res, R.string.voice_command_exit), getStringArrayResource(res, R.array.voices_exit));
        return regBag;
    }

    public VoiceRegBag buildEpisodeLastSelfCommands(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.put(getStringResource(res, R.string.voice_command_episode_last_self), getStringArrayResource(res, R.array.voices_episode_last_self));
        return regBag;
    }

    public VoiceRegBag buildLastFirstPageCommands(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.putInternal(getStringResource(res, R.string.voice_command_last_page), getStringArrayResource(res, R.array.voices_command_last_page), false);
        regBag.putInternal(getStringResource(res, R.string.voice_command_first_page), getStringArrayResource(res, R.array.voices_command_first_page), false);
        return regBag;
    }

    public VoiceRegBag buildPageCommands(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.putInternal(getStringResource(res, R.string.voice_command_page_next), getStringArrayResource(res, R.array.voices_command_page_next), false);
        regBag.putInternal(getStringResource(res, R.string.voice_command_page_prev), getStringArrayResource(res, R.array.voices_command_page_prev), false);
        return regBag;
    }

    /**
     * Same page-next entry as in buildPageCommands, without the page-prev one.
     */
    public VoiceRegBag buildPageNextCommands(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.putInternal(getStringResource(res, R.string.voice_command_page_next), getStringArrayResource(res, R.array.voices_command_page_next), false);
        return regBag;
    }

    public VoiceRegBag buildPrevPageFeedbackCommands(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        // Reuses the page-prev phrases under a different command name, so those phrases are
        // reported as the feedback command, not as page prev.
        regBag.putInternal(getStringResource(res, R.string.voice_command_prev_page_feedback), getStringArrayResource(res, R.array.voices_command_page_prev), false);
        return regBag;
    }

    // 播放操作指令
    public VoiceRegBag buildPlaybackCommands(Context context, boolean playByFullScreen) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();

        regBag.put(getStringResource(res, R.string.voice_command_play), getStringArrayResource(res, R.array.voices_play));
        regBag.put(getStringResource(res, R.string.voice_command_pause), getStringArrayResource(res, R.array.voices_pause));

        // Only the phrase list depends on playByFullScreen; the command name is the same, so
        // isExitPlayCommand matches in both cases.
        if (playByFullScreen) {
            regBag.put(getStringResource(res, R.string.voice_command_exit_play), getStringArrayResource(res, R.array.voices_exit_play));
        } else {
            regBag.put(getStringResource(res, R.string.voice_command_exit_play), getStringArrayResource(res, R.array.voices_exit_play_back));
        }

        regBag.put(getStringResource(res, R.string.voice_command_restart), getStringArrayResource(res, R.array.voices_restart));
        // Seek is the only playback entry added through putInternal with false.
        regBag.putInternal(getStringResource(res, R.string.voice_command_seek), getStringArrayResource(res, R.array.voices_seek), false);
        regBag.put(getStringResource(res, R.string.voice_command_fplay), getStringArrayResource(res, R.array.voices_fplay));
        regBag.put(getStringResource(res, R.string.voice_command_splay), getStringArrayResource(res, R.array.voices_splay));
        return regBag;
    }

    // 每个名称与各前缀拼接（去重），再加上以 ^ 开头的名称
    public final List<String> combinePrefixes(List<String> args, List<String> prefixes) {
        // Example: names [A, B] and prefixes [go , open ] give [go A, open A, ^A, go B, open B,
        // ^B]. Empty prefixes leave only the ^ entries.
        List<String> list = new ArrayList<String>();

        for (String name : args) {
            for (String prefix : prefixes) {
                // The contains check scans the whole list, so repeated prefixes or repeated names
                // add each joined phrase once; the cost grows with the square of the list size.
                if (!list.contains(prefix + name)) {
                    list.add(prefix + name);
                }
            }

            // This entry is added without a contains check, so a name listed twice in args yields
            // ^name twice.
            list.add("^" + name);
        }

        return list;
    }

    // build episode select grammar
    public VoiceRegBag buildSelectCommands(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.putInternal(getStringResource(res, R.string.voice_command_select), getStringArrayResource(res, R.array.voices_select), false);
        return regBag;
    }

    /**
     * Throws Resources.NotFoundException for an unknown id.
     */
    public static String getStringResource(Resources res, int id) {
        return res.getString(id);
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the array, so callers that add to or
     * remove from it get UnsupportedOperationException.
     */
    public static List<String> getStringArrayResource(Resources res, int id) {
        return Arrays.asList(res.getStringArray(id));
    }

    public static class VoiceCommandBuilderHolder {
        /**
         * Created when the holder class is first initialized, which happens on the first
         * getInstance call.
         */
        public static final VoiceCommandBuilder INSTANCE = new VoiceCommandBuilder();

        public static VoiceCommandBuilder getInstance() {
            return VoiceCommandBuilderHolder.INSTANCE;
        }
    }
}
