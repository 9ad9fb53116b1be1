package app.helper;

import android.text.TextUtils;

import com.lanvezo.ott.ui.model.ActionConfig;

import app.mode.ModeInfo;
import app.mode.ModeProxy;

/**
 * Reads mode-switch uris of the form "action:param", where param is '|'-separated as
 * ModeProxy.parseModeStr reads it: [0] fallback code, [1] flag, [2] name, [3] code,
 * [4] education code, [5] target (first tab / stream) id, [6] action-config switches.
 * Only the mode actions (bestv.ott.action.modechoose*, bestv.ott.action.choosetab) carry a mode;
 * for any other action the mode value is empty (a plain jump to home).
 */
public final class ModeActionUtils {

    private static final int INDEX_TARGET_ID = 5;
    private static final int INDEX_ACTION_CONFIG = 6;

    private ModeActionUtils() {
    }

    /** The part before the first ':' (the whole uri when it has none). */
    public static String getActionPrefix(String uri) {
        if (uri == null) {
            return "";
        }
        int index = uri.indexOf(':');
        return index < 0 ? uri : uri.substring(0, index);
    }

    /** The part between the first and the second ':' ("" when there is none). */
    public static String getSecondPart(String uri) {
        if (uri == null) {
            return "";
        }
        String[] parts = uri.split(":");
        return parts.length > 1 ? parts[1] : "";
    }

    public static boolean isModeAction(String action) {
        return action != null && (action.contains("bestv.ott.action.modechoose")
                || action.contains("bestv.ott.action.choosetab"));
    }

    private static ModeInfo parse(String action, String param) {
        ModeInfo info = new ModeInfo("", "");
        if (!isModeAction(action) || TextUtils.isEmpty(param)) {
            return info;
        }
        return ModeProxy.INSTANCE.parseModeStr(info, action, param);
    }

    private static String field(String param, int index) {
        if (TextUtils.isEmpty(param)) {
            return "";
        }
        String[] args = param.split("\\|", -1);
        return args.length > index && args[index] != null ? args[index] : "";
    }

    /** The mode code the action and param switch to; "" for a non-mode action. */
    public static String resolveModeValue(String action, String param) {
        return parse(action, param).getModeCode();
    }

    /** The id of the tab or stream to show first in the target mode. */
    public static String getTargetId(String action, String param) {
        return isModeAction(action) ? field(param, INDEX_TARGET_ID) : "";
    }

    public static boolean isChildModeOne(String action, String param) {
        return parse(action, param).getChildFlag();
    }

    public static boolean isChildModeTwo(String action, String param) {
        return parse(action, param).getEducation();
    }

    public static boolean isChildMode(String action, String param) {
        return isChildModeOne(action, param);
    }

    public static String getModeValue(String uri) {
        return resolveModeValue(getActionPrefix(uri), getSecondPart(uri));
    }

    public static String getModeCode(String uri) {
        return getModeValue(uri);
    }

    public static boolean isChildModeUrl(String uri) {
        return isChildModeOne(getActionPrefix(uri), getSecondPart(uri));
    }

    public static boolean isChildModeTwoAction(String uri) {
        return isChildModeTwo(getActionPrefix(uri), getSecondPart(uri));
    }

    public static String getTargetFromAction(String uri) {
        return getModeValue(uri);
    }

    public static String getTargetIdFromAction(String uri) {
        return getTargetId(getActionPrefix(uri), getSecondPart(uri));
    }

    /** The action-config switches of a param or of a whole uri. */
    public static ActionConfig parseActionConfig(String paramOrUri) {
        String param = paramOrUri;
        if (paramOrUri != null && paramOrUri.indexOf(':') >= 0) {
            param = getSecondPart(paramOrUri);
        }
        String control = field(param, INDEX_ACTION_CONFIG);
        return new ActionConfig(TextUtils.isEmpty(control) ? null : control);
    }
}
