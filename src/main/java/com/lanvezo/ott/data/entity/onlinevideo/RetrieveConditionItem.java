package com.lanvezo.ott.data.entity.onlinevideo;

import java.io.Serializable;

/**
 * One value of a retrieval filter group, e.g. Name "2023", Code "2023".
 */
public class RetrieveConditionItem implements Serializable {
    public String Name;
    public String Code;
    public String Type;

    @Override
    public String toString() {
        return "RetrieveConditionItem{Name='" + Name + "', Code='" + Code + "', Type='" + Type + "'}";
    }
}
