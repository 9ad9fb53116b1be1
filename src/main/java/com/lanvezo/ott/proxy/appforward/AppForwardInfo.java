package com.lanvezo.ott.proxy.appforward;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of AppForwardConfig.json: how to open the app named AppName (an action, or an explicit
 * package and class, plus extras).
 */
public class AppForwardInfo {
    public String AppName = "";
    public String ActionName = "";
    public String PackageName = "";
    public String ClassName = "";
    public List<AppForwardParam> ParamList = new ArrayList<>();

    public AppForwardInfo() {
    }

    public AppForwardInfo(String appName) {
        AppName = appName;
    }
}
