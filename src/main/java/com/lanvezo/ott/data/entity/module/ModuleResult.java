package com.lanvezo.ott.data.entity.module;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the module (app address) service: one Module per service code.
 */
public class ModuleResult {
    private List<Module> Apps = new ArrayList<>();

    public List<Module> getApps() {
        return Apps;
    }

    public void setApps(List<Module> apps) {
        Apps = apps;
    }
}
