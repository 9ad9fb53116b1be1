package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;
import java.util.List;

/**
 * Answer wrapper of the launcher page service: one PageDataHashBean per requested tab code.
 */
public class PageDataHashResult implements Serializable {
    private List<PageDataHashBean> datas;

    public List<PageDataHashBean> getDatas() {
        return datas;
    }

    public void setDatas(List<PageDataHashBean> datas) {
        this.datas = datas;
    }
}
