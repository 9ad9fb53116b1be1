/*
 * Operations shared by the repository and its local and remote sources: reactive reads of layout
 * and per-tab page data, plus cache writes and page invalidation.
 */
package app.data;

import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;

import io.reactivex.Observable;

public interface DataSource {
    Observable<PageDataBean> getSinglePageData(String tabCode);

    Observable<UiLayoutResult> getUiLayout(final String uiType);

    void invalidAllPageData();

    void savePageBean(PageDataBean data);

    void saveUiLayout(UiLayoutResult uiLayoutBean);
}
