package com.lanvezo.ott.proxy.appforward;

import java.util.ArrayList;
import java.util.List;

/**
 * The parsed AppForwardConfig.json of the config directory.
 */
public class AppForwardConfig {
    public List<AppForwardInfo> ForwardConfigList = new ArrayList<>();
}
