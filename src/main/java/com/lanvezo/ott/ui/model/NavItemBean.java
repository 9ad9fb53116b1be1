/*
 * Holds a navigation item's name and code together with an arbitrary tag object. The code and tag
 * can be replaced after construction, while the name stays as given.
 */
package com.lanvezo.ott.ui.model;

public class NavItemBean {
    private String Name;
    private String Code;

    private Object Tag;

    public NavItemBean(String name, String code, Object obj) {
        this.Name = name;
        this.Code = code;

        this.Tag = obj;
    }

    public String getCode() {
        return Code;
    }

    public String getName() {
        return Name;
    }

    public Object getTag() {
        return Tag;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setTag(Object obj) {
        Tag = obj;
    }
}
