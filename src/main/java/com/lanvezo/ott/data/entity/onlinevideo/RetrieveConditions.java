package com.lanvezo.ott.data.entity.onlinevideo;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of OttService/GetRetrieveConditions for a category. Newer servers send the groups in List;
 * older ones send the fixed groups Tag, Area and IssueYear, used when List is null.
 */
public class RetrieveConditions implements Serializable {
    public List<RetrieveConditionList> List;
    public java.util.List<RetrieveConditionItem> Tag;
    public java.util.List<RetrieveConditionItem> Area;
    public java.util.List<RetrieveConditionItem> IssueYear;

    @Override
    public String toString() {
        return "RetrieveConditions{List=" + List + ", Tag=" + Tag + ", Area=" + Area + ", IssueYear=" + IssueYear + "}";
    }
}
