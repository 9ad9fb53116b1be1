/*
 * Builds one position-click statistics event from the clicked tab, cell and item and sends it to
 * the stats service from ServiceLocator. Tab fields give the navigator code, title and row/column
 * counts. Cell fields give the position code, page code and x,y,w,h layout. Item fields give
 * title, URI, guide and link codes and mark images. The page type and show type come from the
 * caller, and several other fields are fixed values.
 */
package app.launcher.tab;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.launcher.LauncherPageType;
import com.lanvezo.ott.smart.log.PageEventType;
import com.lanvezo.ott.utils.LogUtils;

import app.provider.ServiceLocator;
import app.qos.log.PositionClickEvnoRio;

public class QosReporter {
    private static final String TAG_QOS = "Qos:EvnoRioUtils";

    public static void reportItemClick(
            Context context,
            TabBean tabBean, CellBean cellBean, ItemBean itemBean,
            LauncherPageType pageType, int showType) {

        // Nothing is reported when any of the three beans is null; only an error is logged.
        if (tabBean == null || cellBean == null || itemBean == null) {
            LogUtils.error(TAG_QOS, "tabBean or cellBean or itemBean is null.");
            return;
        }

        PositionClickEvnoRio evnoRio = new PositionClickEvnoRio();
        evnoRio.setPositionCode(cellBean.getCode());
        evnoRio.setItemIndex("0");
        evnoRio.setItemType(0);
        evnoRio.setItemName(itemBean.getTitle());

        // Pipe separators in the URI are turned into semicolons, so "a|b" is sent as "a;b". A null
        // or empty URI is sent as an empty string.
        String uri = !TextUtils.isEmpty(itemBean.getUri()) ? itemBean.getUri().replace("|", ";") : "";
        evnoRio.setItemUri(uri);

        // 应用版本
        evnoRio.setAppVersion("");

        // 应用EPG版本
        evnoRio.setEpgVersion("5.0");

        // 标签页码
        evnoRio.setGlobalNavigatorCode(tabBean.getCode());

        // 页面类型
        evnoRio.setTabType(pageType.getType());

        // EPG导航栏标题
        evnoRio.setNavigationBarTitle(tabBean.getTitle());
        // 栏目页面的行列数量
        evnoRio.setPageRowColCount(String.format("%1$d,%2$d", tabBean.getRowCount(), tabBean.getColCount()));

        // 栏目页面的代码
        evnoRio.setPageCode(cellBean.getCode());

        // 栏目页面具体位置，格式：x,y,w,h
        evnoRio.setPagePosition(String.format("%1$d,%2$d,%3$d,%4$d", cellBean.getLeft(), cellBean.getTop(), cellBean.getWidth(), cellBean.getHeight()));

        // 用户点击内容显示的类型
        evnoRio.setShowType(String.valueOf(showType));

        // 导览点播code
        evnoRio.setGuideItemCode(itemBean.getGuideItemCode());

        // 导览点播分类
        evnoRio.setGuideCategoryCode(itemBean.getGuideCategoryCode());

        // 导览点播类型
        evnoRio.setGuideItemType(itemBean.getGuideItemType() + "");

        // 关联付费的点播编码
        evnoRio.setLinkValueCode(itemBean.getItemCode());

        // 关联栏目的分类code
        evnoRio.setLinkCategoryCode(itemBean.getCategoryCode());

        // 标签图片，多个以英文逗号分割
        StringBuilder stringBuilder = new StringBuilder();
        // Empty entries are skipped, and a comma is added only once the builder already holds
        // text. For example, ["", "x", "", "y"] becomes "x,y". The loop expects getMarkImage() to
        // return a list, not null.
        for(int i=0; i<itemBean.getMarkImage().size(); i++) {
            String markImgUri = itemBean.getMarkImage().get(i);
            if(TextUtils.isEmpty(markImgUri))
                continue;

            if (i != 0 && stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(markImgUri);
        }
        evnoRio.setMarkImages(stringBuilder.toString());
        // 推荐原因
        evnoRio.setRecId("");
        // 楼层标题
        evnoRio.setFloorCode("");
        // 局部场景
        evnoRio.setSceneCode(String.valueOf(PageEventType.DESKTOP.getType()));

        // The event is reported synchronously through whatever stats service ServiceLocator
        // returns.
        ServiceLocator.getInstance().getStatsService().report(evnoRio);
    }





}
