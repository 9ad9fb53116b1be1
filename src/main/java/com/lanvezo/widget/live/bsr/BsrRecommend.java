/*
 * Plain data holder for a recommendation result: several identifier strings plus two lists,
 * ExtInfos entries and GroupList groups, and each GroupList in turn holds RecItemVoList items. The
 * getters and setters only read and write the fields, with no checks.
 */
package com.lanvezo.widget.live.bsr;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BsrRecommend  {
    private String  appId;
    private String  displayTracker;
    private String  expId;
    /**
     * The setters store the caller's list reference as is, so later changes to that list show up
     * here. Every field is null until its setter runs.
     */
    private List<ExtInfos> extInfos;
    private List<GroupList> groupList;
    private String  recResultId;
    private String  strategyId;

    public String getAppId() {
        return appId;
    }

    public String getDisplayTracker() {
        return displayTracker;
    }

    public String getExpId() {
        return expId;
    }

    public List<ExtInfos> getExtInfos() {
        return extInfos;
    }

    public List<GroupList> getGroupList() {
        return groupList;
    }

    public String getRecResultId() {
        return recResultId;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDisplayTracker(String displayTracker) {
        this.displayTracker = displayTracker;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setExtInfos(List<ExtInfos> extInfos) {
        this.extInfos = extInfos;
    }

    public void setGroupList(List<GroupList> groupList) {
        this.groupList = groupList;
    }

    public void setRecResultId(String recResultId) {
        this.recResultId = recResultId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

}
