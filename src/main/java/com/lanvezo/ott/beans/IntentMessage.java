/*
 * Describes an intent-like message with six string fields (action, category, type, data, package
 * and class) plus a string-to-string map of extras. The six strings are public and also have
 * accessors, while extra is private and reachable only through getExtra and setExtra.
 */
package com.lanvezo.ott.beans;

import java.util.HashMap;

public class IntentMessage {

    /**
     * Action名
     */
    public String action;
    /**
     * Category名
     */
    public String category;
    /**
     * 类型
     */
    public String type;
    /**
     * 数据
     */
    public String data;
    /**
     * 包名
     */
    public String pkg;
    /**
     * 类名
     */
    public String cls;
    /**
     * 附加参数
     */
    private HashMap<String, String> extra;

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    public String getCls() {
        return cls;
    }

    public String getData() {
        return data;
    }

    public HashMap<String, String> getExtra() {
        // Returns the stored map reference, which is null until setExtra runs, so edits made
        // through it change this object.
        return extra;
    }

    public String getPkg() {
        return pkg;
    }

    public String getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCls(String cls) {
        this.cls = cls;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setExtra(HashMap<String, String> extra) {
        // Stores the caller's map as is, so later changes the caller makes to that map show up
        // here.
        this.extra = extra;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setType(String type) {
        this.type = type;
    }
}
