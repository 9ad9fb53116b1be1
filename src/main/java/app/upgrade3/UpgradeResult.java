/*
 * Holds one upgrade-provider row as filled by UpgradeProxy.detectVersion. Its fields are public
 * and only some have getters or setters, so code may read or write them directly. toString lists
 * every field.
 */
package app.upgrade3;

public class UpgradeResult {
    /**
     * These defaults hold for a result never filled from a row, for example when detectVersion
     * gets no cursor. upgradeMode is then -1, because detectVersion presets it.
     */
    public boolean initUpgraded = false;
    public String localFile = "";
    public String localTempFile = "";
    public int upgradeStatus = 0;
    public int upgradeMode = 0;
    public int upgradeAction = 0;
    public String softName;
    /**
     * This field is boxed, so it starts null and getSoftSize can return null; callers that unbox
     * it must check first.
     */
    public Integer softSize;
    public String softCode;
    public String lastedVersion;
    public String desc;
    public String localDescFile;
    public int descFileType = 0;
    /**
     * Set only for method 2 results in detectVersion, and null otherwise.
     */
    public String beansLastedVersion;
    /**
     * Set only for method 3 results in detectVersion, and null otherwise.
     */
    public String insideLastedVersion;

    public String getInsideLastedVersion() {
		return insideLastedVersion;
	}

	public String getLastedVersion() {
        return lastedVersion;
    }

    public String getLocalFile() {
        return localFile;
    }

    public String getLocalTempFile() {
        return localTempFile;
    }

    public Integer getSoftSize() {
        return softSize;
    }

    /**
     * Reads -1 after detectVersion when the row had no usable UpgradeMode or no row was read.
     */
    public int getUpgradeMode() {
        return upgradeMode;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public boolean isInitUpgraded() {
        return initUpgraded;
    }

    public void setBeansLastedVersion(String beansLastedVersion) {
        this.beansLastedVersion = beansLastedVersion;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescFileType(int descFileType) {
        this.descFileType = descFileType;
    }

    /**
     * Stores the flag as given; detectVersion passes the DBUtils boolean conversion of
     * InitUpgraded.
     */
    public void setInitUpgraded(boolean isUpgrade) {
        this.initUpgraded = isUpgrade;
    }

    public void setInsideLastedVersion(String insideLastedVersion) {
		this.insideLastedVersion = insideLastedVersion;
	}
    
    public void setLastedVersion(String lastedVersion) {
        this.lastedVersion = lastedVersion;
    }

    public void setLocalDescFile(String localDescFile) {
        this.localDescFile = localDescFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public void setLocalTempFile(String localTempFile) {
        this.localTempFile = localTempFile;
    }

    public void setSoftCode(String softCode) {
        this.softCode = softCode;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public void setSoftSize(Integer softSize) {
        this.softSize = softSize;
    }

    /**
     * String fields are quoted, so a null shows as 'null' and an empty path as ''.
     */
    public String toString() {
        return "UpgradeResult{" +
                "initUpgraded=" + initUpgraded +
                ", localFile='" + localFile + '\'' +
                ", localTempFile='" + localTempFile + '\'' +
                ", upgradeStatus=" + upgradeStatus +
                ", upgradeMode=" + upgradeMode +
                ", upgradeAction=" + upgradeAction +
                ", softName='" + softName + '\'' +
                ", softSize=" + softSize +
                ", softCode='" + softCode + '\'' +
                ", lastedVersion='" + lastedVersion + '\'' +
                ", desc='" + desc + '\'' +
                ", localDescFile='" + localDescFile + '\'' +
                ", descFileType=" + descFileType +
                ", beansLastedVersion='" + beansLastedVersion + '\'' +
                ", insideLastedVersion='" + insideLastedVersion + '\'' +
                '}';
    }

    public void setUpgradeMode(int upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public void setUpgradeStatus(int upgradeStatus) {
    	
        this.upgradeStatus = upgradeStatus;
    }

}
