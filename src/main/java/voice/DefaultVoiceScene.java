/*
 * Collects the voice commands the current screen answers and runs the one a voice intent names.
 * queryVoiceTags resets the shared collections, adds predefined tags, walks the visible views of
 * the showing dialog or else the activity, registers each enabled tag's VoiceRegBag into
 * mTagsByCommand, and returns JSON built from mRegBags. execute then resolves a command through
 * mTagsByCommand and clears the state, so it needs a prior query on the same instance. attach must
 * come before both.
 */
package voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.mode.ModeProxy;
import app.ui.focus.PersonalTagsProvider;
import app.ui.focus.VoiceController;
import app.ui.focus.VoiceManager;
import app.voice.VoiceGlobalTagRepository;
import app.voice.VoiceTagRepository;
import voiceutil.VoiceJsonCodec;

/**
 * 默认的 {@link VoiceController} 实现
 */
public class DefaultVoiceScene implements VoiceController {

    /**
     * Held weakly; execute and collectDefaultTags stop early once the activity has been collected.
     */
    public WeakReference<Activity> mActivityRef;

    /**
     * Maps each command key to the tag that answers it and is filled by registerTag. It stays null
     * until the first clearState, and until then execute returns without showing anything.
     */
    public HashMap<String, VoiceTag2> mTagsByCommand;
    public List<VoiceTag2> mRegisteredTags;
    public List<VoiceTag2> mPersonalTags;
    /**
     * Tags found on visible views. A command held by one of these is never taken over by a tag
     * registered later.
     */
    public List<VoiceTag2> mResponseTags;
    /**
     * Every registered bag in registration order, even when its commands lost to an earlier
     * holder.
     */
    public List<VoiceRegBag> mRegBags;
    public Dialog mVoiceDialog;
    public PersonalTagsProvider mCallback = null;

    public DefaultVoiceScene() {
    }

    public boolean isAvailable() {
        return true;
    }

    public void prepare(Intent voiceIntent) {
    }

    public void showResult(String feedback) {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void release() {

    }

    @Override
    public void attach(Activity activity, PersonalTagsProvider personalTags) {
        mActivityRef = new WeakReference<>(activity);
        this.mCallback = personalTags;
    }

    @Override
    public void showDialog(Dialog voiceDialog) {
        this.mVoiceDialog = voiceDialog;
    }

    @Override
    public void hide() {

    }

    /**
     * Runs the tag bound to _command only when _scene equals this class's runtime name, which is
     * the value buildRegisterJson writes. Otherwise, or for an unknown command, the not-supported
     * result is shown.
     */
    public void execute(Intent voiceIntent) {
        LogUtils.showLog("VoiceScene", "==> onExecute: ");
        if (!isAvailable()) {
            return;
        }

        Activity activity = mActivityRef.get();
        if(activity == null || mTagsByCommand == null) {
            return;
        }

        // 执行前的准备
        prepare(voiceIntent);
        // 标记是否执行成功
        VoiceResult result = VoiceResult.notSupported();
        if (voiceIntent.hasExtra("_scene") && voiceIntent.getStringExtra("_scene").equals(getClass().getName())) {
            LogUtils.showLog("VoiceScene", "==> onExecute: scene = " + voiceIntent.getStringExtra("_scene"));

            if (voiceIntent.hasExtra("_command")) {
                String command = voiceIntent.getStringExtra("_command");
                LogUtils.debug("VoiceScene", "==> onExecute: command = " + command);
                if (!TextUtils.isEmpty(command)) {
                    VoiceTag2 voiceTag = mTagsByCommand.get(command);
                    if (voiceTag != null) {
                        result = voiceTag.execute(command, voiceIntent);
                    }
                }
            }
        }

        LogUtils.debug("VoiceScene", "==> onExecute: 2 result = " + result);
        // 反馈执行结果
        if (result.isExecuted()) {
            showResult(result.getFeedback());
        } else {
            // The not-supported string replaces the feedback only when a failed result carries
            // none of its own.
            showResult(TextUtils.isEmpty(result.getFeedback()) ? activity.getString(R.string.voice_command_not_support) : result.getFeedback());
        }
        // 页面执行完后重置状态
        clearState();
    }

    /**
     * VoiceTag2 does not override equals, so contains drops only the same instance.
     */
    public void addPersonalTag(VoiceTag2 v) {
        LogUtils.debug("VoiceScene", "<== addPersonalTag ");
        if (mPersonalTags == null) {
            mPersonalTags = new ArrayList<VoiceTag2>();
        }

        if (!mPersonalTags.contains(v)) {
            mPersonalTags.add(v);
        }
    }

    /**
     * Returns true only for a disabled VoiceTag2 under voice_tag, which tells collectTagsFrom to
     * skip that subtree. An enabled tag is added to mResponseTags, and false lets the walk
     * continue.
     */
    public boolean collectTag(View v) {
        // 遍历普通 tag ,从 tag 中获取语音绑定
        if (v.getTag(R.id.voice_tag) != null && v.getTag(R.id.voice_tag) instanceof VoiceTag2) {
            VoiceTag2 voiceTag = (VoiceTag2) v.getTag(R.id.voice_tag);
            if (voiceTag != null) {
                if (!voiceTag.isEnabled()) {
                    // disabled, should be skipped
                    return true;
                }
                mResponseTags.add(voiceTag);
            }
        }
        return false;
    }

    /**
     * Accepts a view that is a VoiceManager or carries one under voice_listener_tag_id, and wraps
     * its bag in a VoiceTag2 bound to the view so that VoiceTag2.execute routes back to
     * executeVoice. Returns true only for a disabled manager, with the same skip meaning as
     * collectTag.
     */
    public boolean collectVoiceWidget(View v) {
        if (v instanceof VoiceManager) {
            VoiceManager listener = (VoiceManager) v;
            if (!listener.isVoiceEnable()) {
                // disabled, should be skipped
                return true;
            }

            VoiceTag2 tag = new VoiceTag2(listener.getVoiceRegBag(), v, "");
            mResponseTags.add(tag);
        } else {
            if (v.getTag(R.id.voice_listener_tag_id) != null) {
                Object rawVoiceTag = v.getTag(R.id.voice_listener_tag_id);
                LogUtils.debug("VoiceScene", "<== addSelfVoiceTag tag=" + rawVoiceTag);
                if(rawVoiceTag instanceof VoiceManager) {
                    VoiceManager listener = (VoiceManager) rawVoiceTag;
                    if (!listener.isVoiceEnable()) {
                        // disabled, should be skipped
                        return true;
                    }

                    VoiceTag2 tag = new VoiceTag2(listener.getVoiceRegBag(), v, "");
                    mResponseTags.add(tag);
                }
            }
        }
        return false;
    }

    /**
     * Registers enabled, non-null tags list by list in argument order. queryVoiceTags passes
     * global, then personal, then view tags, and that order decides who wins a shared command in
     * registerTag.
     */
    public void addTags(List<VoiceTag2>... otherTags) {
        if (otherTags == null || otherTags.length < 1) {
            return;
        }
        for (List<VoiceTag2> l : otherTags) {
            if (l == null) continue;
            for (VoiceTag2 v : l) {
                if (v == null || !v.isEnabled()) {
                    continue;
                }

                registerTag(v);
            }
        }
    }

    /**
     * Creates or empties all five collections. The collectors add without null checks, so
     * queryVoiceTags calls this first; execute calls it so a command cannot run again without a
     * new query.
     */
    public void clearState() {
        if (mRegisteredTags == null) {
            mRegisteredTags = new ArrayList<>();
        } else {
            mRegisteredTags.clear();
        }

        if (mPersonalTags == null) {
            mPersonalTags = new ArrayList<>();
        } else {
            mPersonalTags.clear();
        }

        if (mResponseTags == null) {
            mResponseTags = new ArrayList<>();
        } else {
            mResponseTags.clear();
        }

        if (mRegBags == null) {
            mRegBags = new ArrayList<>();
        } else {
            mRegBags.clear();
        }

        if (mTagsByCommand == null) {
            mTagsByCommand = new HashMap<String, VoiceTag2>();
        } else {
            mTagsByCommand.clear();
        }
    }

    public boolean isDialogShowing() {
        return mVoiceDialog != null && mVoiceDialog.isShowing();
    }

    /**
     * Returns an empty string when unavailable or when the activity is gone. While a dialog shows,
     * only its content is walked and personal tags are not requested; predefined tags are added
     * either way.
     */
    public String queryVoiceTags() {
        LogUtils.showLog("VoiceScene", "==> onQueryVoiceTags: ");
        if (!isAvailable()) {
            return "";
        }

        clearState();

        collectDefaultTags();

        if (isDialogShowing()) {
            LogUtils.showLog("VoiceScene", "==> onQuery: showing voice dialog . mVoiceDialog = " + mVoiceDialog);
            View rootView = mVoiceDialog.getWindow().findViewById(android.R.id.content);
            if (rootView != null) {
                collectTagsFrom(rootView);
            }
        } else {
            if(mCallback.onRegisterPersonalTags() != null) {
                addPersonalTag(mCallback.onRegisterPersonalTags());
            }
            Activity activity = mActivityRef.get();
            if(activity == null) {
                return "";
            }
            View rootView = activity.findViewById(android.R.id.content);
            if (rootView != null) {
                collectTagsFrom(rootView);
            }
        }

        addTags(mRegisteredTags, mPersonalTags, mResponseTags);
        return buildRegisterJson();
    }

    /**
     * Adds the predefined commands in a fixed order. The settings command is left out when
     * OemUtils.isHbyd() is true, the navigation-tab command needs an empty mode code, and the
     * repository's extra tag is added only if it is non-null.
     */
    public void collectDefaultTags() {
        Activity activity = mActivityRef.get();
        if(activity == null) {
            return;
        }
        // predefined
        mRegisteredTags.add(VoiceGlobalTagRepository.getSharedInstance().buildMyTvCommand(activity));
        mRegisteredTags.add(VoiceGlobalTagRepository.getSharedInstance().buildMyFavCommand(activity));
        mRegisteredTags.add(VoiceGlobalTagRepository.getSharedInstance().buildMyOrderCommand(activity));
        mRegisteredTags.add(VoiceGlobalTagRepository.getSharedInstance().buildHomeCommand(activity));
        mRegisteredTags.add(VoiceGlobalTagRepository.getSharedInstance().buildPlayCommand(activity));
        mRegisteredTags.add(VoiceGlobalTagRepository.getSharedInstance().buildExitCommand(activity));
        if(!OemUtils.isHbyd()) {
            mRegisteredTags.add(VoiceGlobalTagRepository.getSharedInstance().buildSettingCommand(activity));
        }
        mRegisteredTags.add(VoiceGlobalTagRepository.getSharedInstance().buildShortcutCommand(activity));
        // 模式代码为空时才添加导航栏命令
        if (TextUtils.isEmpty(ModeProxy.INSTANCE.getModeCode())) {
            mRegisteredTags.add(VoiceGlobalTagRepository.getSharedInstance().buildNavTabCommand(activity));
        }
        // 额外注册的语音标签
        VoiceTag2 voiceTag = VoiceTagRepository.getInstance().getVoiceTag();
        if (voiceTag != null) {
            mRegisteredTags.add(voiceTag);
        }
    }

    public String buildRegisterJson() {
        HashMap<String, Object> finalVoiceRegMap = new HashMap<>();
        finalVoiceRegMap.put("_scene", getClass().getName());
        LinkedHashMap<String, List<String>> commands = new LinkedHashMap<>();
        if(mRegBags != null && !mRegBags.isEmpty()) {
            // 新建的 RegBag 会放在末尾，先反转顺序
            Collections.reverse(mRegBags);
            // The in-place reversal puts the newest bags first, so their keys take the earliest
            // LinkedHashMap positions. Older bags' putAll later overwrite a shared key's phrases
            // without moving the key. Example: view bag {home:[a]} registered after global bag
            // {home:[b]} yields home first with [b].
            for(VoiceRegBag regBag : mRegBags) {
                commands.putAll(regBag.getCommands());
            }
        }
        finalVoiceRegMap.put("_commands", commands);

        VoiceJsonCodec jsonCodec = VoiceJsonCodec.getInstance();
        String registerJson = jsonCodec.toJson(finalVoiceRegMap);
        LogUtils.debug("VoiceScene", "<== registerVoice. registerJson = " + registerJson);
        return registerJson;
    }

    /**
     * Depth-first walk. A disabled tag on a view reached here stops the walk below it, and
     * children that are invisible or whose global visible rectangle is empty or absent are
     * skipped. Leaves run both collectors, so one leaf may add two tags.
     */
    public void collectTagsFrom(View rootView) {
        if (rootView == null || rootView.getVisibility() != View.VISIBLE) {
            return;
        }

        if(collectTag(rootView)) return;

        if(collectVoiceWidget(rootView)) return;

        if (rootView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) rootView;
            Rect clipRect = new Rect();
            for (int i = 0; i < vg.getChildCount(); i++) {
                // warm tip. recursive function
                View v = vg.getChildAt(i);
                boolean isInViewTree = v.getGlobalVisibleRect(clipRect);
                if (v.getVisibility() != View.VISIBLE || clipRect.isEmpty() || !isInViewTree) {
                    continue;
                }

                if(v instanceof ViewGroup) {
                    collectTagsFrom(v);
                } else {
                    collectTag(v);
                    collectVoiceWidget(v);
                }
            }
        }
    }

    /**
     * Adds the bag to mRegBags and claims its keys: a free key is taken, a key held by a view tag
     * is kept, and any other holder is replaced. If home is registered globally, then by view tag
     * A, then by view tag B, A owns it. A null bag registers nothing.
     */
    public void registerTag(VoiceTag2 voiceTag) {
        VoiceRegBag regBag = voiceTag.getRegBag();
        if (regBag != null) {
            mRegBags.add(regBag);
            // 命令已被界面上的响应标签占用时跳过该命令
            for (String command : regBag.getCommands().keySet()) {
                if (mTagsByCommand.get(command) == null) {
                    mTagsByCommand.put(command, voiceTag);
                } else {
                    if (mResponseTags.contains(mTagsByCommand.get(command))) {
                        continue;
                    }
                    mTagsByCommand.put(command, voiceTag);
                }
            }
        }
    }

}
