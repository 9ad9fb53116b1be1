/*
 * Lists the launcher page kinds, each tied to a fixed lowercase string that getType returns.
 */
package com.lanvezo.ott.launcher;

public enum LauncherPageType {
    NORMAL("normal"), CATEGORIES("categories"),

    ;

    private LauncherPageType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    private final String type;
}
