/*
 * Pairs a LayoutInfo with the time its UI configuration was last updated, and offers a shortcut to
 * the layout's tab list.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;
import java.util.List;

public class UiLayoutResult implements Serializable {

    private LayoutInfo info;
    private long uiUpdateTime; // uiconfig更新时间

    /**
     * A null source leaves info null and the time at 0. Otherwise info is rebuilt through
     * LayoutInfo's copy constructor.
     */
    public UiLayoutResult(UiLayoutResult other) {
        if (other == null) {
            return;
        }
        this.info = new LayoutInfo(other.getInfo());
        this.uiUpdateTime = other.getUiUpdateTime();
    }

    public LayoutInfo getInfo() {
        return info;
    }
    
    /**
     * Returns null when no layout is set, else whatever LayoutInfo.getTabs() gives.
     */
    public List<TabBean> getTabBeans() {
        if (info == null) {
            return null;
        }
        return info.getTabs();
    }

    public Long getUiUpdateTime() {
        return uiUpdateTime;
    }

    public void setInfo(LayoutInfo info) {
        this.info = info;
    }

    public void setUiUpdateTime(long uiUpdateTime) {
        this.uiUpdateTime = uiUpdateTime;
    }

    @Override
    public String toString() {
        return "UiLayoutResult{" +
                "info=" + info +
                ", uiUpdateTime='" + uiUpdateTime + '\'' +
                '}';
    }
}
