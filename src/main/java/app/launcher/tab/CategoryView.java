/*
 * Contract for the all-category screen: it receives tab lists and per-tab page data, checks
 * staleness against a time, asks for data, sets arrow bitmaps, and shows error dialogs.
 */
package app.launcher.tab;

import android.graphics.Bitmap;

import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;

import java.util.List;

public interface CategoryView {

    /**
     * 设置tabsData数据
     */
    void setTabs(List<TabBean> tabs, long updateTime);

    void bindPageData(List<PageDataBean> pageDataBeans);

    void checkDataExpired(long targetTime);

    void requestData();

    void setBackgrounds(Bitmap upNormal, Bitmap downNormal);

    void showTipDialog(ErrorCodeUtils.ErrorType error, String action);
}
