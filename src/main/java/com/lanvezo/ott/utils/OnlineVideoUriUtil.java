package com.lanvezo.ott.utils;

import android.text.TextUtils;

/**
 * An online video position uri "action:index|type|child|name|code|...[:operation]" (the layout
 * app.action.CategoryInfo reads). resetCategoryCode() blanks the code field, so opening the uri
 * looks the category up again from the item code (name field) instead of a stored, maybe stale,
 * category code.
 */
public class OnlineVideoUriUtil {
    private static final int CODE_INDEX = 4;

    private final String action;
    private final String[] params;
    private final String operation;

    public OnlineVideoUriUtil(String uri) {
        String src = uri == null ? "" : uri;
        int first = src.indexOf(':');
        if (first < 0) {
            action = src;
            params = null;
            operation = null;
            return;
        }
        action = src.substring(0, first);
        String rest = src.substring(first + 1);
        int second = rest.indexOf(':');
        String paramPart = second < 0 ? rest : rest.substring(0, second);
        operation = second < 0 ? null : rest.substring(second + 1);
        params = paramPart.split("\\|", -1);
    }

    public OnlineVideoUriUtil resetCategoryCode() {
        if (params != null && params.length > CODE_INDEX) {
            params[CODE_INDEX] = "";
        }
        return this;
    }

    public String toUri() {
        if (params == null) {
            return action;
        }
        StringBuilder sb = new StringBuilder(action).append(':').append(TextUtils.join("|", params));
        if (operation != null) {
            sb.append(':').append(operation);
        }
        return sb.toString();
    }
}
