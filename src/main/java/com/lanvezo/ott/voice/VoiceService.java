/*
 * A voice service that handles two kinds of incoming intent. For a command intent, the scene
 * holder executes it first. The _command extra then picks an activity launch, and the launch
 * result selects a feedback string for the holder to show. For a text intent, a search starts with
 * the first word of the text. The launch helpers report failure as false instead of throwing.
 */
package com.lanvezo.ott.voice;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;
import com.iflytek.xiri.AppService;

public class VoiceService extends AppService {

    /**
     * This is assigned in onCreate, so it is null until then, and the command listener depends on
     * onCreate having run.
     */
    public holder.VoiceSceneHolder voiceSceneHolder;

    public AppService.b_2 commandListener = new AppService.b_2() {
        @Override
        public void a(Intent intent) {
            String feedback;
            // isVoiceEnabled is public and not final, so an override can turn this into a log-only
            // branch.
            if (!isVoiceEnabled()) {
                LogUtils.info("VoiceService", "onExecute voice close", new Object[0]);
            } else {
                LogUtils.debug("VoiceService", "onExecute " + Uri.decode(intent.toURI()), new Object[0]);
                // The holder receives every enabled command intent, even those whose _command
                // matches none of the branches below.
                voiceSceneHolder.execute(intent);
                String command = intent.getStringExtra("_command");
                LogUtils.debug("VoiceService", "==> onExecute: command = " + command, new Object[0]);
                if ("search".equals(command)) {
                    if (startSearchActivity(null)) {
                        feedback = getString(R.string.voice_command_search_feedback);
                    } else {
                        feedback = getString(R.string.voice_command_search_feedback_error);
                    }
                } else if ("nba".equals(command)) {
                    // Splitting on the colon gives the action bestv.ott.action.web and the param
                    // APP_NBAzone|APPSTORE_SERVICE_IAP_NBA14_15.
                    if (startActivityByPosition("bestv.ott.action.web:APP_NBAzone|APPSTORE_SERVICE_IAP_NBA14_15")) {
                        feedback = getString(R.string.voice_command_nba_installed);
                    } else {
                        feedback = getString(R.string.voice_command_nba_not_install);
                    }
                } else if ("fa".equals(command)) {
                    if (startActivityByPosition("bestv.ott.action.web:APP_PL10|YC_LOOKING_SERVER")) {
                        feedback = getString(R.string.voice_command_fa_installed);
                    } else {
                        feedback = getString(R.string.voice_command_fa_not_install);
                    }
                } else if ("appstore".equals(command)) {
                    if (startIntentActivity(new Intent("bestv.ott.action.appstore"))) {
                        feedback = getString(R.string.voice_command_appstore_installed);
                    } else {
                        feedback = getString(R.string.voice_command_appstore_not_install);
                    }
                } else {
                    // Unknown or missing commands still reach showResult, with empty feedback.
                    feedback = "";
                }
                voiceSceneHolder.showResult(feedback, 2);
            }
        }
    };
    public AppService.g_2 intentListener = new AppService.g_2() {
        @Override
        public void a(Intent intent) {
            if (!isVoiceEnabled()) {
                LogUtils.info("VoiceService", "onExecute voice close", new Object[0]);
                return;
            }
            LogUtils.debug("VoiceService", "==> onExecute: intent = " + intent.toUri(0), new Object[0]);
            String text = intent.getStringExtra("text");
            // A null or empty text gives an empty keyword, which startSearchActivity treats as no
            // keyword, so no param extra is added.
            String keyword = extractFirstWord(text);
            startSearchActivity(keyword);
        }
    };

    public final String extractFirstWord(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String trimmed = text.trim();
        // For example, "  news today " trims to "news today" and yields "news". Only spaces
        // separate words, not tabs.
        return trimmed.contains(" ") ? trimmed.substring(0, trimmed.indexOf(" ")) : trimmed;
    }

    public final boolean startActivityByPosition(String position) {
        SparseArray<String> parsePositionUri = parsePositionUri(position);
        // parsePositionUri returns null for an empty string and an empty array for ":", whose
        // split has no parts, so both checks are needed.
        if (parsePositionUri != null && parsePositionUri.size() > 0) {
            String action = parsePositionUri.get(0);
            String param = parsePositionUri.get(2);
            if (action != null) {
                Intent intent = new Intent();
                intent.setAction(action);
                intent.addCategory("android.intent.category.DEFAULT");
                if (param != null) {
                    intent.putExtra("param", param);
                }
                return startIntentActivity(intent);
            }
        }
        return false;
    }

    public final boolean startIntentActivity(Intent intent) {
        boolean started;
        // The first attempt is limited to this app's own package.
        intent.setPackage(getPackageName());
        // NEW_TASK is required because a Service has no activity task to launch into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
            started = true;
        } catch (Exception e) {
            LogUtils.debug("VoiceService", "==> goToActivity: exception = " + e.getMessage(), new Object[0]);
            started = false;
        }
        if (!started) {
            // Retry without restricting the intent to this package
            try {
                intent.setPackage(null);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                LogUtils.debug("VoiceService", "==> goToActivity2: exception = " + e.getMessage(), new Object[0]);
                return false;
            }
        }
        // This is reached only when the first attempt succeeded, so it returns true.
        return started;
    }

    /**
     * Unlike startIntentActivity, this sets no package and has no retry; any failure returns
     * false.
     */
    public final boolean startSearchActivity(String keyword) {
        try {
            Intent intent = new Intent("bestv.ott.action.search");
            if (!TextUtils.isEmpty(keyword)) {
                intent.putExtra("param", keyword);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.debug("VoiceService", "==> goToSearchActivity: exception = " + e.getMessage(), new Object[0]);
            return false;
        }
    }

    @Override
    public void c() {
    }


    // Splits "action:param" into key 0 (action) and key 2 (param)
    public final SparseArray<String> parsePositionUri(String position) {
        // Keys 0 and 2 are used, not 0 and 1, and callers read get(0) and get(2).
        SparseArray<String> sparseArray = new SparseArray<>();
        if (TextUtils.isEmpty(position)) {
            LogUtils.info("VoiceService", "position uri is null", new Object[0]);
            return null;
        }
        String[] parts = position.split(":");
        // Parts after the second are ignored, so "a:b:c" gives action a and param b.
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (i == 0) {
                sparseArray.put(0, part);
            } else if (i == 1) {
                sparseArray.put(2, part);
            }
        }
        return sparseArray;
    }

    public boolean isVoiceEnabled() {
        return true;
    }

    @Override
    public void onCreate() {
        // Both listener fields are set at construction, so they are non-null here, and
        // voiceSceneHolder is assigned before super.onCreate runs.
        e(this.intentListener);
        this.voiceSceneHolder = new holder.VoiceSceneHolder(this);
        d(this.commandListener);
        super.onCreate();
    }

}
