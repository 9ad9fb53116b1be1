/*
 * Records a menu item click as log type 65, sent with POLICY_SEND_NOW. Callers set the scene, item
 * name and index, and then toEvnoRioString appends these after the shared header from BaseEvnoRio
 * and logs the resulting line.
 */
package app.qos.log;

import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;
import evnorio.BaseEvnoRio;

public class MenuItemClickEvnoRio extends BaseEvnoRio {

    /**
     * 页面类型：1.通用页面
     */
    public static final int PAGE_TYPE_COMMON = 1;

    /**
     * 页面类型：2.全部分类页面
     */
    public static final int PAGE_TYPE_ALL_CATEGORY = 2;

    /**
     * 页面类型：3.海报推荐页
     */
    public static final int PAGE_TYPE_POSTER_RECOMMEND = 3;

    /**
     * 页面类型：4.海报通用页
     */
    public static final int PAGE_TYPE_POSTER_COMMON = 4;

    /**
     * 页面类型：5.顶部功能菜单
     */
    public static final int PAGE_TYPE_TOP_FUN_MENU = 5;

    /**
     * 页面类型：6.流水页面显示方式
     */
    public static final int PAGE_TYPE_FLOW_PAGE_DISPLAY_MODE = 6;

    /**
     * 页面类型：7.底部功能菜单
     */
    public static final int PAGE_TYPE_BOTTOM_FUNCTION = 7;

    /**
     * 页面类型：8.左上角状态提示
     */
    public static final int PAGE_TYPE_STATUS_ITEM = 8;

    /**
     * 项目名称
     */
    private String name = "";

    /**
     * 序号
     */
    private int index = 0;

    /**
     * 场景
     */
    private int scene;

    public MenuItemClickEvnoRio() {
        setLogType(65);
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    /**
     * Both scene and index start at 0, so a record where neither is set prints 0 in columns 10 and
     * 12.
     */
    public int getScene() {
        return scene;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    @Override
    public String toEvnoRioString() {
        // Fourteen columns, with tv ID as column 8 and user account as column 9. Scene (column 10)
        // and index (column 12) go through %d, so they must stay ints. Example: setScene(5),
        // setName("Search") and setIndex(2) give 5|Search|2 for columns 10 to 12.
        String evnoRio = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$d|%11$s|%12$d|%13$s|%14$s"
                , getLogVersion() // 日志版本
                , getLogType() // 日志类型
                , getTvProfile() // 大区ID
                , getUserID() // 终端id
                , now() // 终端时间
                , getOsProfile() // os信息
                , getTerminalType() // 终端型号
                , getTvID() // tvid
                , getUserAccount() // useraccount
                , getScene() // 场景
                , getName() // 项目名称
                , getIndex() // 序号
                , getModeName()
                , getModeCode()
        );

        // The full line is also written to the debug log under Qos:MenuItemClickEvnoRio before
        // being returned.
        LogUtils.debug("Qos:MenuItemClickEvnoRio", "toEvnoRioString, evnoRio: " + evnoRio, new Object[0]);

        return evnoRio;
    }
}
