package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;
import java.util.List;

/**
 * Answer wrapper of the launcher page service: one PageDataBean per requested tab code.
 */
public class PageDataResult implements Serializable {
    private List<PageDataBean> datas;

    public List<PageDataBean> getDatas() {
        return datas;
    }

    public void setDatas(List<PageDataBean> datas) {
        this.datas = datas;
    }
}
