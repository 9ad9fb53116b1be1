/*
 * Data holder for an update response covering a main file and three kinds of startup media: the
 * power-on file, the loading image and the loading video. Each kind carries a URL, hash, version,
 * size and update mode. The class is only getters and setters, with no logic or checks.
 */
package com.lanvezo.ott.kit.loadingbg;

public class UpgradeRes {
    /**
     * Numeric fields are boxed Integers, so a value that was never set reads as null rather than
     * 0, and unboxing it throws.
     */
    private Integer UpdateMode;

    /**
     * FileURL, FileHash, LastedVersion and UpdateMode make up the main file group; unlike the
     * other groups, it has no size field.
     */
    private String FileURL;

    private String FileHash;

    private String LastedVersion;

    /**
     * The power-on group names its mode PowerUpdateMode, without "File", and the getter and setter
     * follow that name exactly.
     */
    private Integer PowerOnFileSize;

    private Integer PowerUpdateMode;

    private String PowerOnFileUrl;

    private String PowerOnFileHash;

    private String PowerOnFileVersion;

    /**
     * Loading image group: version, hash, size, update mode and URL.
     */
    private String LoadingImgFileVersion;

    private String LoadingImgFileHash;

    private Integer LoadingImgSize;

    private Integer LoadingImgUpdateMode;

    private String LoadingImgFileUrl;

    /**
     * Loading video group, with the same five values as the loading image group.
     */
    private String LoadingVideoFileUrl;

    private String LoadingVideoFileHash;

    private String LoadingVideoFileVersion;

    private Integer LoadingVideoSize;

    private Integer LoadingVideoUpdateMode;

    /**
     * Each getter returns the stored value unchanged, with no default, so it may be null.
     */
    public String getFileHash() {
        return FileHash;
    }

    public String getFileURL() {
        return FileURL;
    }

    public String getLastedVersion() {
        return LastedVersion;
    }

    public String getLoadingImgFileHash() {
        return LoadingImgFileHash;
    }

    public String getLoadingImgFileUrl() {
        return LoadingImgFileUrl;
    }

    public String getLoadingImgFileVersion() {
        return LoadingImgFileVersion;
    }

    public Integer getLoadingImgSize() {
        return LoadingImgSize;
    }

    public Integer getLoadingImgUpdateMode() {
        return LoadingImgUpdateMode;
    }

    public String getLoadingVideoFileHash() {
        return LoadingVideoFileHash;
    }

    public String getLoadingVideoFileUrl() {
        return LoadingVideoFileUrl;
    }

    public String getLoadingVideoFileVersion() {
        return LoadingVideoFileVersion;
    }

    public Integer getLoadingVideoSize() {
        return LoadingVideoSize;
    }

    public Integer getLoadingVideoUpdateMode() {
        return LoadingVideoUpdateMode;
    }

    public String getPowerOnFileHash() {
        return PowerOnFileHash;
    }

    public Integer getPowerOnFileSize() {
        return PowerOnFileSize;
    }

    public String getPowerOnFileUrl() {
        return PowerOnFileUrl;
    }

    public String getPowerOnFileVersion() {
        return PowerOnFileVersion;
    }

    public Integer getPowerUpdateMode() {
        return PowerUpdateMode;
    }

    public Integer getUpdateMode() {
        return UpdateMode;
    }

    /**
     * Each setter stores its argument unchanged, with no validation. Every parameter is an object
     * type, so null is accepted and clears the field.
     */
    public void setFileHash(String FileHash) {
        this.FileHash = FileHash;
    }

    public void setFileURL(String FileURL) {
        this.FileURL = FileURL;
    }

    public void setLastedVersion(String LastedVersion) {
        this.LastedVersion = LastedVersion;
    }

    public void setLoadingImgFileHash(String LoadingImgFileHash) {
        this.LoadingImgFileHash = LoadingImgFileHash;
    }

    public void setLoadingImgFileUrl(String LoadingImgFileUrl) {
        this.LoadingImgFileUrl = LoadingImgFileUrl;
    }

    public void setLoadingImgFileVersion(String LoadingImgFileVersion) {
        this.LoadingImgFileVersion = LoadingImgFileVersion;
    }

    public void setLoadingImgSize(Integer LoadingImgSize) {
        this.LoadingImgSize = LoadingImgSize;
    }

    public void setLoadingImgUpdateMode(Integer LoadingImgUpdateMode) {
        this.LoadingImgUpdateMode = LoadingImgUpdateMode;
    }

    public void setLoadingVideoFileHash(String LoadingVideoFileHash) {
        this.LoadingVideoFileHash = LoadingVideoFileHash;
    }

    public void setLoadingVideoFileUrl(String LoadingVideoFileUrl) {
        this.LoadingVideoFileUrl = LoadingVideoFileUrl;
    }

    public void setLoadingVideoFileVersion(String LoadingVideoFileVersion) {
        this.LoadingVideoFileVersion = LoadingVideoFileVersion;
    }

    public void setLoadingVideoSize(Integer LoadingVideoSize) {
        this.LoadingVideoSize = LoadingVideoSize;
    }

    public void setLoadingVideoUpdateMode(Integer LoadingVideoUpdateMode) {
        this.LoadingVideoUpdateMode = LoadingVideoUpdateMode;
    }

    public void setPowerOnFileHash(String PowerOnFileHash) {
        this.PowerOnFileHash = PowerOnFileHash;
    }

    public void setPowerOnFileSize(Integer PowerOnFileSize) {
        this.PowerOnFileSize = PowerOnFileSize;
    }

    public void setPowerOnFileUrl(String PowerOnFileUrl) {
        this.PowerOnFileUrl = PowerOnFileUrl;
    }

    public void setPowerOnFileVersion(String PowerOnFileVersion) {
        this.PowerOnFileVersion = PowerOnFileVersion;
    }

    public void setPowerUpdateMode(Integer PowerUpdateMode) {
        this.PowerUpdateMode = PowerUpdateMode;
    }

    public void setUpdateMode(Integer UpdateMode) {
        this.UpdateMode = UpdateMode;
    }

}
