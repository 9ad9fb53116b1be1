/*
 * Acts as a relay activity: it reads a launch intent's extras, builds a new intent, starts another
 * activity with it, then closes. onCreate either handles the intent at once or registers with
 * LoaderProxy and waits for onLoaded. handleLaunchIntent sends action-control intents to uiutils
 * and the rest to routeIntent. routeIntent picks one of four starters by which extras are present
 * and falls back to defuri. Every starter shares parseParamsIntoIntent, sets
 * FLAG_ACTIVITY_NEW_TASK and reports success through startIntentSafely.
 */
package com.lanvezo.ott.baseservices;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvezo.ott.annotation.baidu.voice.XiaoduDeliverHandleIntentAnnotation;
import com.lanvezo.ott.annotation.constant.CustomProvince;
import com.lanvezo.ott.annotation.hbyd.HbydAppRedirectUriAnnotation;
import com.lanvezo.ott.annotation.log.LogReportPointCut;
import com.lanvezo.ott.annotation.log.LogReportScene;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.net.URLDecoder;

import app.loader.LoaderProxy;
import app.provider.PlayerService;

public class DeliverActivity extends AppCompatActivity implements PlayerService.PlayerListener {
    /**
     * For "play#..." or "play|..." operations on online.main or flash uris, takes the last split part
     * as the back uri and puts it into the intent as "next".
     */
    public static void handleBackHome(String uri, String operation, Intent intent) {
        String[] parts;
        LogUtils.debug("DeliverActivity", "isBackHome, Uri=" + uri + ",operationStr=" + operation, new Object[0]);
        if (uri.startsWith("bestv.ott.action.online.main") || uri.startsWith("bestv.ott.action.flash")) {
            if (TextUtils.isEmpty(operation) || !operation.startsWith("play")) {
                LogUtils.debug("DeliverActivity", "operationStr not start with play, return", new Object[0]);
                return;
            }
            // The split limit keeps any further separators inside the last field. For example,
            // flash "play#x#y" splits into ["play","x#y"], giving a back uri of "x#y".
            int partCount = uri.startsWith("bestv.ott.action.online.main") ? 4 : 2;
            LogUtils.debug("DeliverActivity", "to split parts: " + partCount, new Object[0]);
            if (operation.startsWith("play#")) {
                parts = operation.split("#", partCount);
            } else if (operation.startsWith("play|")) {
                parts = operation.split("\\|", partCount);
            } else {
                LogUtils.debug("DeliverActivity", "not start with play# or play|, return", new Object[0]);
                return;
            }
            if (parts == null || parts.length < partCount) {
                LogUtils.debug("DeliverActivity", "split result less than split parts, return", new Object[0]);
                return;
            }
            String backUri = parts[partCount - 1];
            LogUtils.debug("DeliverActivity", "backUri = " + backUri, new Object[0]);
            // An empty value, "0" or "null" means there is no back target, so no "next" extra is
            // written.
            if (TextUtils.isEmpty(backUri) || "0".equalsIgnoreCase(backUri) || "null".equalsIgnoreCase(backUri)) {
                LogUtils.debug("DeliverActivity", "backUri is empty/0/null， return", new Object[0]);
                return;
            }
            // "1" is shorthand for the launcher. For example, "play|1" on a flash uri sets next to
            // bestv.ott.action.launcher.qcxj.
            if ("1".equalsIgnoreCase(backUri)) {
                LogUtils.debug("DeliverActivity", "set launcher as nextUri: bestv.ott.action.launcher.qcxj", new Object[0]);
                intent.putExtra("next", "bestv.ott.action.launcher.qcxj");
                return;
            }
            try {
                // Any other value is treated as percent-encoded. On online.main, "play#a#b#c%3Ad"
                // gives ["play","a","b","c%3Ad"] and next "c:d". A decode failure is logged and
                // leaves next unset.
                String decodedBackUri = URLDecoder.decode(backUri, "UTF-8");
                LogUtils.debug("DeliverActivity", "set decode backUri as nextUri:" + decodedBackUri, new Object[0]);
                intent.putExtra("next", decodedBackUri);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
        }
        LogUtils.debug("DeliverActivity", "Uri not start with online.main or action.flash, return", new Object[0]);
    }

    public final void routeIntent(Intent intent) {
        String action = intent.getStringExtra("action");
        String uri = intent.getStringExtra("Uri");
        String param = intent.getStringExtra("param");
        String packageName = intent.getStringExtra("PackageName");
        String className = intent.getStringExtra("ClassName");
        String next = intent.getStringExtra("next");
        String defUri = intent.getStringExtra("defuri");
        if (TextUtils.isEmpty(uri)) {
            // The capitalised "Uri" extra is read first; the lower-case "uri" extra is used only
            // when that one is missing or empty.
            uri = intent.getStringExtra("uri");
        }
        LogUtils.debug("DeliverActivity", "handleIntent:  inUri: " + uri + " inAction: " + action + " inParam: " + param + " inPackageName:" + packageName + " inClassName: " + className + " inNext: " + next + " defUr: " + defUri, new Object[0]);
        // Tries uri, then action, then package/class, then param as uri; true when nothing was started.
        boolean launchFailed = TextUtils.isEmpty(uri) ? !TextUtils.isEmpty(action) ? !startActivityByAction(action, param, next) : !TextUtils.isEmpty(packageName) ? !TextUtils.isEmpty(className) ? !startActivityByClassName(packageName, className, param, next) : !startActivityByPackage(packageName, param, next) : TextUtils.isEmpty(param) || !startActivityByUri(param, next) : !startActivityByUri(uri, next);
        // With no uri, action or package, an empty param counts as a failure. defuri is tried only
        // after a failure and its own result is not checked. finish() runs on every path through
        // this method.
        if (launchFailed && !TextUtils.isEmpty(defUri)) {
            LogUtils.debug("DeliverActivity", "start default uri: " + defUri, new Object[0]);
            startActivityByUri(defUri, next);
        } else if (launchFailed) {
            LogUtils.debug("DeliverActivity", "invalide uri: " + defUri, new Object[0]);
        }
        finish();
    }

    @XiaoduDeliverHandleIntentAnnotation
    public final void handleLaunchIntent() {
        LogUtils.debug("DeliverActivity", "handleIntent", new Object[0]);
        Intent intent = getIntent();
        // Action-control intents go to uiutils' alias activity. This activity finishes here only
        // if that start fails.
        if (uiutils.isActionControlAction(intent.getAction()) || isActionControlIntent(intent)) {
            if (!uiutils.startActionControlAliasActivity(this, intent)) {
                finish();
            }
        } else {
            routeIntent(intent);
        }
    }

    public final boolean isActionControlIntent(Intent intent) {
        if (intent == null && intent.getComponent() == null) {
            return false;
        }
        String className = intent.getComponent().getClassName();
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        // Matching is by substring, so any component class whose name contains
        // "ActionControlActivity" qualifies.
        return className.contains("ActionControlActivity");
    }

    @HbydAppRedirectUriAnnotation
    public final String redirectUri(String uri) {
        // Returns its argument unchanged in this body. startActivityByUri still passes every uri
        // through here before splitting it.
        return uri;
    }

    /**
     * Parses "action:key=value&key=value" (action optional) into the intent; a value without "="
     * is stored as the "param" extra.
     */
    public Intent parseParamsIntoIntent(String params, Intent intent) {
        try {
            if (!TextUtils.isEmpty(params)) {
                if (params.contains(":")) {
                    // split(":") has no limit here. "act:a=1:b=2" sets action "act" and keeps only
                    // "a=1". "act:" splits to ["act"] because trailing empty parts are dropped, so
                    // no action is set and the whole "act:" becomes the param extra.
                    String[] actionAndParams = params.split(":");
                    if (actionAndParams != null && actionAndParams.length > 1) {
                        intent.setAction(actionAndParams[0]);
                        params = actionAndParams[1];
                    }
                }
                if (params.contains("=")) {
                    for (String pair : params.split("&")) {
                        // "id=5&type=2" yields extras id="5" and type="2". For "k=v=w", k gets
                        // only "v". A pair with no "=", or with an empty value such as "k=", is
                        // skipped.
                        String[] keyValue = pair.split("=");
                        if (keyValue.length > 1) {
                            LogUtils.debug("DeliverActivity", "11 putExtra(" + keyValue[0] + ", " + keyValue[1], new Object[0]);
                            intent.putExtra(keyValue[0], keyValue[1]);
                        }
                    }
                } else {
                    LogUtils.debug("DeliverActivity", "12 putExtra(param, " + params, new Object[0]);
                    // With no "=" anywhere, the whole remainder becomes one value; for example,
                    // "abc" is stored as param="abc".
                    intent.putExtra("param", params);
                }
            }
        } catch (Throwable e) {
            // A failure part-way is only printed, and the intent is returned with whatever was set
            // before the failure.
            e.printStackTrace();
        }
        return intent;
    }

    public final boolean startActivityByAction(String action, String params, String next) {
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(params)) {
            intent = parseParamsIntoIntent(params, intent);
        }
        if (!TextUtils.isEmpty(next)) {
            intent.putExtra("next", next);
        }
        // setFlags replaces any earlier flags instead of adding to them, so the intent carries
        // only FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startIntentSafely(intent);
    }

    public final boolean startActivityByClassName(String packageName, String className, String params, String next) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        if (!TextUtils.isEmpty(params)) {
            intent = parseParamsIntoIntent(params, intent);
        }
        if (!TextUtils.isEmpty(next)) {
            intent.putExtra("next", next);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startIntentSafely(intent);
    }

    public final boolean startActivityByPackage(String packageName, String params, String next) {
        boolean started = false;
        // getLaunchIntentForPackage returns null for a missing package or one with no launcher
        // entry. In that case nothing starts and false is returned.
        Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntentForPackage != null) {
            if (!TextUtils.isEmpty(params)) {
                launchIntentForPackage = parseParamsIntoIntent(params, launchIntentForPackage);
            }
            if (!TextUtils.isEmpty(next)) {
                launchIntentForPackage.putExtra("next", next);
            }
            // This overwrites the flags the package manager put on the launch intent, leaving only
            // FLAG_ACTIVITY_NEW_TASK.
            launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            started = startIntentSafely(launchIntentForPackage);
        }
        return started;
    }

    /** Starts an activity from a uri of the form "action:params:operation". */
    public final boolean startActivityByUri(String uri, String next) {
        Intent launchIntent;
        String finalUri = redirectUri(uri);
        LogUtils.debug("DeliverActivity", "startActivityByUri finalUri:" + finalUri, new Object[0]);
        // Limit 3 keeps colons inside the operation. "act:id=7:play#a#b#1" yields action "act",
        // extra id="7" and operation "play#a#b#1".
        String[] parts = finalUri.split(":", 3);
        int partCount = Math.min(parts.length, 3);
        if (partCount < 1) {
            LogUtils.error("DeliverActivity", "parser uri error, len is " + partCount, new Object[0]);
            return false;
        }
        Intent intent = new Intent();
        intent.setAction(parts[0]);
        if (partCount > 1) {
            intent = parseParamsIntoIntent(parts[1], intent);
        }
        String operation = null;
        if (partCount > 2) {
            operation = parts[2];
            intent.putExtra("operation", operation);
            launchIntent = intent;
        } else {
            launchIntent = intent;
        }
        boolean hasNext = !TextUtils.isEmpty(next);
        if (hasNext) {
            launchIntent.putExtra("next", next);
        }
        // A caller-supplied next takes priority. handleBackHome runs only when next is empty, and
        // it receives the uri before redirectUri, so its prefix tests see the raw value.
        if (!TextUtils.isEmpty(operation) && !hasNext) {
            handleBackHome(uri, operation, launchIntent);
        }
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startIntentSafely(launchIntent);
    }

    public final boolean startIntentSafely(Intent intent) {
        // The boolean returned by uiutils decides each starter's result, and routeIntent uses it
        // to decide whether to fall back to defuri.
        return uiutils.startActivitySafely(this, intent);
    }

    @Override // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    @LogReportPointCut(provinces = {CustomProvince.JSYDFF}, scene = LogReportScene.REMOVE_OUTER_LAUNCH_SP_DATA)
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.debug("DeliverActivity", "onCreate", new Object[0]);
        // If LoaderProxy does not report isPlaying, handling waits for onLoaded; otherwise it runs
        // now. On both paths, errors are only printed.
        if (!LoaderProxy.getInstance().isPlaying()) {
            LogUtils.debug("DeliverActivity", "startLoader", new Object[0]);
            LoaderProxy.getInstance().registerListener(this);
        } else {
            try {
                LogUtils.debug("DeliverActivity", "handleIntent", new Object[0]);
                handleLaunchIntent();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener so that a later onLoaded is not delivered to this destroyed
        // instance.
        LoaderProxy.getInstance().removeListener(this);
    }

    @Override // app.provider.PlayerService.PlayerListener
    public void onError(int what, String message) {
    }

    @Override // app.provider.PlayerService.PlayerListener
    public void onInfo(int what, String message) {
    }

    @Override // app.provider.PlayerService.PlayerListener
    public void onLoaded(Object result) {
        try {
            LogUtils.debug("DeliverActivity", "onLoaded", new Object[0]);
            // This is the deferred path from onCreate: the launch intent is handled once the
            // loader reports it has loaded.
            handleLaunchIntent();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    public void onResume() {
        super.onResume();
        LogUtils.debug("DeliverActivity", "onResume", new Object[0]);
    }

    @Override // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    public void onStart() {
        super.onStart();
        LogUtils.debug("DeliverActivity", "onStart", new Object[0]);
    }
}
