/*
 * Holds the fields of one upgrade package: where to fetch the file and its description, their
 * hashes, the size, the names and the version strings. The numeric fields are boxed Integers, so
 * each reads as null until it is set.
 */
package com.lanvezo.inside.upgrade.reqproxy;

public class Upgrade {
    private Integer CompressType;

    private String Desc;

    private Integer DescFileType;

    private String DescHash;

    private String DescURL;

    private String FileHash;

    private String FileURL;

    private String InsideVersion;

    /**
     * buildUpgradeInfo in ApkDownloadInstallService fills this with the version code string. It
     * also sets Desc, FileHash, FileURL and SoftSize, and leaves CompressType, DescFileType,
     * DescHash, DescURL, InsideVersion and UpgradeMode null.
     */
    private String LastedVersion;

    /**
     * buildUpgradeInfo stores the version name here.
     */
    private String SoftCode;

    /**
     * buildUpgradeInfo fills this with the package name.
     */
    private String SoftName;

    /**
     * An int passed to setSoftSize is autoboxed. getSoftSize returns null if the field was never
     * set, so unboxing that result throws NullPointerException.
     */
    private Integer SoftSize;

    private Integer UpgradeMode;

    public Integer getCompressType() {
        return CompressType;
    }

    public void setCompressType(Integer compressType) {
        CompressType = compressType;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public Integer getDescFileType() {
        return DescFileType;
    }

    public void setDescFileType(Integer descFileType) {
        DescFileType = descFileType;
    }

    public String getDescHash() {
        return DescHash;
    }

    public void setDescHash(String descHash) {
        DescHash = descHash;
    }

    public String getDescURL() {
        return DescURL;
    }

    public void setDescURL(String descURL) {
        DescURL = descURL;
    }

    public String getFileHash() {
        return FileHash;
    }

    public void setFileHash(String fileHash) {
        FileHash = fileHash;
    }

    public String getFileURL() {
        return FileURL;
    }

    public void setFileURL(String fileURL) {
        FileURL = fileURL;
    }

    public String getInsideVersion() {
        return InsideVersion;
    }

    public void setInsideVersion(String insideVersion) {
        InsideVersion = insideVersion;
    }

    public String getLastedVersion() {
        return LastedVersion;
    }

    public void setLastedVersion(String lastedVersion) {
        LastedVersion = lastedVersion;
    }

    public String getSoftCode() {
        return SoftCode;
    }

    public void setSoftCode(String softCode) {
        SoftCode = softCode;
    }

    public String getSoftName() {
        return SoftName;
    }

    public void setSoftName(String softName) {
        SoftName = softName;
    }

    public Integer getSoftSize() {
        return SoftSize;
    }

    public void setSoftSize(Integer softSize) {
        SoftSize = softSize;
    }

    public Integer getUpgradeMode() {
        return UpgradeMode;
    }

    public void setUpgradeMode(Integer upgradeMode) {
        UpgradeMode = upgradeMode;
    }
}
