package com.lanvezo.ott.data.entity.marketing;

import java.io.Serializable;

/**
 * One image of a screensaver: where it is (url: http, file or android.resource URI), its id, order,
 * the URI its OK key opens (action) and a description of its source.
 */
public class ScreenSaverImage implements Serializable {
    private String id;
    private String url;
    private int order;
    private String action;
    private String desc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
