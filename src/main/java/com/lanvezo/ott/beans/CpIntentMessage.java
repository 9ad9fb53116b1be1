/*
 * Holds a target package name, class name and action name plus a map of parameters whose values
 * may be of any type. They are exposed both as public fields and through getters and setters.
 */
package com.lanvezo.ott.beans;

import java.util.HashMap;

public class CpIntentMessage {

    /**
     *包名
     */
    public String packageName;
    /**
     *类名
     */
    public String className;
    /**
     *Action名
     */
    public String actionName;
    /**
     *参数
     */
    public HashMap<String, Object> params;

    public String getActionName() {
        return actionName;
    }

    public String getClassName() {
        return className;
    }

    public String getPackageName() {
        return packageName;
    }

    public HashMap<String, Object> getParams() {
        // Returns the stored map reference, which is null until set, so edits made through it
        // change this object.
        return params;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

}
