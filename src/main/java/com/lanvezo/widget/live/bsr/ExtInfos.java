/*
 * Holds four string values for one extra-info entry of BsrRecommend: an item code, a retrieve id,
 * a scene type and a title.
 */
package com.lanvezo.widget.live.bsr;

import androidx.annotation.Keep;

/**
 * Kept from code shrinking like BsrRecommend. Every field stays null until it is set, and the
 * setters accept null.
 */
@Keep
public class ExtInfos {
    private String itemCode;
    private String retrieveId;
    private String sceneType;
    private String title;

    public String getItemCode() {
        return itemCode;
    }

    public String getRetrieveId() {
        return retrieveId;
    }

    public String getSceneType() {
        return sceneType;
    }

    public String getTitle() {
        return title;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setRetrieveId(String retrieveId) {
        this.retrieveId = retrieveId;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
