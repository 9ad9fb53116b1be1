/*
 * Turns launcher commands into Android intents identified by action strings. Search, record and
 * categories use fixed action names, launchAction passes any caller string, and openDiagnosis
 * hands off to a diagnosis tool. openFilter needs searchType and categoryCode assigned beforehand
 * and does nothing while either is null. Every launch goes through uiutils.startActivitySafely,
 * and any exception raised while building or starting an intent is swallowed.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

public class AppLauncher implements LauncherActions {

    public Context context;

    /**
     * Both start as null and must be set on this instance before openFilter can launch anything.
     */
    public String searchType;
    public String categoryCode;

    public AppLauncher(Context context) {
        this.context = context;
    }

    @Override
    public void openSearch() {
        startAction(context, "bestv.ott.action.search");
    }
    @Override
    public void openRecord() {
        startAction(context, "bestv.ott.action.record");
    }

    @Override
    public void openDiagnosis() {
        DiagnosisLogUtils.startDiagnosisToolUI(context.getApplicationContext());
    }

    @Override
    public void openFilter() {
        if (searchType != null && categoryCode != null) {
            startFilterActivity(context, searchType, categoryCode);
        }
    }

    @Override
    public void launchAction(String actionUri) {
        startAction(context, actionUri);
    }

    @Override
    public void openCategories() {
        startAction(context, "bestv.ott.action.categories");
    }

    /**
     * NEW_TASK lets the start work from a non-activity context such as the application context.
     */
    public final void startAction(Context context, String uri){
        try {
            Intent intent = new Intent();
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.setAction(uri);
            // "action:param" 形式时拆分出动作和参数
            if (StringUtils.isNotNull(uri) && uri.contains(":")) {
                // Only the first two colon-separated pieces are used: "a:b:c" gives action "a" and
                // param "b", dropping "c". "a:" splits into one piece, so strings[1] throws, the
                // catch absorbs it and no activity starts.
                String[] strings = uri.split(":");
                intent.setAction(strings[0]);
                intent.putExtra("param", strings[1]);
            }
            uiutils.startActivitySafely(context, intent);
        } catch (Exception e) {
        }
    }

    public final void startFilterActivity(Context context, String searchType, String categoryCode){
        try {
            Intent intent = new Intent();

            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setAction("bestv.ott.action.online.entertainment.filter");

            // Empty strings stop the launch here as well, not only nulls, and no extra is added.
            if(TextUtils.isEmpty(searchType) || TextUtils.isEmpty(categoryCode)){
                return;
            }

            intent.putExtra("CategoryCode", categoryCode);
            intent.putExtra("SearchType", searchType);
            uiutils.startActivitySafely(context, intent);
        } catch (Exception e) {
        }
    }
}
