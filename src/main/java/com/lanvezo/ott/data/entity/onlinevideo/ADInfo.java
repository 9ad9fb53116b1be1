/*
 * Read-only ad description with nine string fields covering ad type, description, click flag,
 * forward URI, position id, media type and the ad, view and click URLs. The class has no setters
 * or constructor, so its own code never assigns these fields.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class ADInfo {
    private String AdType;
    private String AdDesc;
    private String ClickFlag;
    private String ForwardUri;
    private String AdPositionID;
    private String AdURL;
    private String AdMediaType;
    private String ViewURL;
    private String ClickURL;

    public String getAdDesc() {
        return AdDesc;
    }

    public String getAdMediaType() {
        return AdMediaType;
    }

    public String getAdPositionID() {
        return AdPositionID;
    }

    public String getAdType() {
        return AdType;
    }

    public String getAdURL() {
        return AdURL;
    }

    public String getClickFlag() {
        return ClickFlag;
    }

    public String getClickURL() {
        return ClickURL;
    }

    public String getForwardUri() {
        return ForwardUri;
    }

    public String getViewURL() {
        return ViewURL;
    }

    @Override
    public String toString() {
        // Only the AdType and AdDesc values appear in the output.
        return "ADInfo [AdType=" + AdType + ", AdDesc=" + AdDesc + ", AdClickFlag=" + ", AdForwardUri=" + "]";
    }
}
