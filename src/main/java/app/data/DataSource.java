package app.data;

import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;

import nd.l_2;

/**
 * Shared contract of the repository and its local and remote sources.
 */
public interface DataSource {
    l_2<PageDataBean> getSinglePageData(String tabCode);

    l_2<UiLayoutResult> getUiLayout(final String uiType);

    void invalidAllPageData();

    void savePageBean(PageDataBean data);

    void saveUiLayout(UiLayoutResult uiLayoutBean);
}
