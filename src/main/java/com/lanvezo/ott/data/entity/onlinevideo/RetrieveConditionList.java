package com.lanvezo.ott.data.entity.onlinevideo;

import java.io.Serializable;
import java.util.List;

/**
 * One filter group of the retrieval conditions: Type is the request key the selected value is sent
 * under, Name the label, Item the values.
 */
public class RetrieveConditionList implements Serializable {
    public String Type;
    public String Name;
    public List<RetrieveConditionItem> Item;

    @Override
    public String toString() {
        return "RetrieveConditionList{Type='" + Type + "', Name='" + Name + "', Item=" + Item + "}";
    }
}
