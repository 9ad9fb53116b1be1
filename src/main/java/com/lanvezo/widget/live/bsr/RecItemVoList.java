/*
 * Carries the details of one recommended item in thirteen String fields, with plain getters and
 * setters and no validation.
 */
package com.lanvezo.widget.live.bsr;

public class RecItemVoList {
    /**
     * Every field is a String, including versioncode. Ordering two version values with compareTo
     * is therefore lexical: "9" sorts after "10". Any field may be null until its setter runs.
     */
    private String apkurl;
    private String backtype;
    private String cls;
    private String cpid;
    private String itemCode;
    private String itemName;
    /**
     * markPos/markUrl and medMarkPos/medMarkUrl are two independent pairs of strings, so setting
     * one pair leaves the other untouched.
     */
    private String markPos;
    private String markUrl;
    private String medMarkPos;
    private String medMarkUrl;
    private String pkg;
    private String poster;
    private String versioncode;

    public String getApkurl() {
        return apkurl;
    }

    public String getBacktype() {
        return backtype;
    }

    public String getCls() {
        return cls;
    }

    public String getCpid() {
        return cpid;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getMarkPos() {
        return markPos;
    }

    public String getMarkUrl() {
        return markUrl;
    }

    public String getMedMarkPos() {
        return medMarkPos;
    }

    public String getMedMarkUrl() {
        return medMarkUrl;
    }

    public String getPkg() {
        return pkg;
    }

    public String getPoster() {
        return poster;
    }

    public String getVersioncode() {
        return versioncode;
    }

    /**
     * The setters overwrite without checks: passing null clears a value, and empty strings are
     * stored unchanged.
     */
    public void setApkurl(String apkurl) {
        this.apkurl = apkurl;
    }

    public void setBacktype(String backtype) {
        this.backtype = backtype;
    }

    public void setCls(String cls) {
        this.cls = cls;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setMarkPos(String markPos) {
        this.markPos = markPos;
    }

    public void setMarkUrl(String markUrl) {
        this.markUrl = markUrl;
    }

    public void setMedMarkPos(String medMarkPos) {
        this.medMarkPos = medMarkPos;
    }

    public void setMedMarkUrl(String medMarkUrl) {
        this.medMarkUrl = medMarkUrl;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }
}
