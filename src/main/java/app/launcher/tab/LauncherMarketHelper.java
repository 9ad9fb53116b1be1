/*
 * Fetches a marketing rule for each launcher tab code from MarketDataCache and keeps one
 * TabMarketDialog per tab in mDialogMap. getEpgTabMarketRule stores the tab codes and fetches only
 * the current or first tab. Each fetch's MarketDataCallback then builds that tab's dialog through
 * initTabMarketDialog, or drops it through resetTabMarketingDialog. onDone fetches every stored
 * tab again. Dialogs are built only while the Launcher passed to initHelper is alive and not
 * finishing. A dialog for the current tab also schedules a delayed handler message. clearHelper
 * dereferences launcherRef without a check, so initHelper must run first.
 */
package app.launcher.tab;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.launcher.Launcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.cache.MarketDataCache;
import app.market.MarketDialog;
import epg.callback.DoneListener;
import epg.callback.ValueListener;
import handler.LauncherHandler;

/**
 * 1、拉取首页营销接口数据
 * 2、存储所有tab页营销数据 {@link #getTabBesTVMarketDialog}
 */
public class LauncherMarketHelper implements DoneListener {

    private static final String TAG = "LauncherMarketHelper";

    /**
     * Double-checked locking on the class builds one shared helper. The volatile field makes the
     * finished instance visible to other threads.
     */
    public static volatile LauncherMarketHelper instance;
    public WeakReference<Launcher> launcherRef;
    public String mCurrentTabCode = null;
    public List<String> mTabCodes = new ArrayList<>();
    public ConcurrentHashMap<String, TabMarketDialog> mDialogMap = new ConcurrentHashMap<>();

    public static LauncherMarketHelper getInstance() {
        if (instance == null) {
            synchronized (LauncherMarketHelper.class) {
                if (instance == null) {
                    instance = new LauncherMarketHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化，弱引用持有Launcher
     */
    public void initHelper(Launcher launcher) {
        LogUtils.debug(TAG, "[initHelper]", new Object[0]);
        launcherRef = new WeakReference<>(launcher);
    }

    /**
     * 清除数据
     */
    public void clearHelper() {
        LogUtils.debug(TAG, "[clearHelper]", new Object[0]);
        launcherRef.clear();
        mDialogMap.clear();
        mTabCodes.clear();
        MarketDataCache.INSTANCE.removeMarketDataListener(this);
    }

    /**
     * 获取MarketRule，输入的是TabCode列表
     */
    public void getEpgTabMarketRule(List<String> tabCodes) {
        LogUtils.debug(TAG, "[getEpgTabMarketRule] tabCodes:" + tabCodes);
        // The stored list is replaced, so only tabs from the latest call are fetched again by
        // onDone.
        mTabCodes.clear();
        if (tabCodes != null) {
            mTabCodes.addAll(tabCodes);
        }
        // Only one tab is fetched here: the current tab if one is set, otherwise the first listed.
        // With no current tab and an empty list, nothing is fetched.
        if (mCurrentTabCode != null) {
            getEpgTabMarketRuleItem(mCurrentTabCode);
        } else if (mTabCodes.size() > 0) {
            getEpgTabMarketRuleItem(mTabCodes.get(0));
        }
    }

    /**
     * 监听营销数据变化
     */
    @Override
    public void onDone() {
        LogUtils.debug(TAG, "[onMarketDataChange]", new Object[0]);
        getEpgTabMarketRuleAll();
    }

    /**
     * 刷新所有tab的MarketRule
     */
    public final void getEpgTabMarketRuleAll() {
        LogUtils.debug(TAG, "[getEpgTabMarketRuleAll]");
        for (String tabCode : mTabCodes) {
            getEpgTabMarketRuleItem(tabCode);
        }
    }

    /**
     * 读取MarketRule
     */
    public final void getEpgTabMarketRuleItem(String tabCode) {
        LogUtils.debug(TAG, "[getEpgTabMarketRuleItem] tabCode: " + tabCode);
        // Each request gets its own callback carrying the tab code, so a result is filed under the
        // tab it was asked for. The helper itself is passed as the DoneListener argument.
        MarketDataCallback callback = new MarketDataCallback(tabCode);
        MarketDataCache.INSTANCE.getMarketRuleByParams(18, tabCode, "", callback, this);
    }

    /**
     * 获取tabCode对应的Dialog信息
     */
    public MarketDialog getTabBesTVMarketDialog(String tabCode) {
        LogUtils.debug(TAG, "[getTabBesTVMarketDialog] tabCode: " + tabCode);

        // A tab code that StringUtils.isNull reports as null yields no dialog.
        if (StringUtils.isNull(tabCode)) {
            return null;
        }

        MarketDialog dialog = mDialogMap.get(tabCode);
        if (dialog != null) {
            MarketRule marketRule = dialog.getMarketRule();
            // A cached dialog whose rule has left its market time is not returned. Instead it
            // triggers a new fetch, and the caller gets null until that fetch rebuilds the dialog.
            if (marketRule != null && !MarketRule.inMarketTime(marketRule)) {
                LogUtils.debug(TAG, "[getTabBesTVMarketDialog] call getEpgTabMarketRuleItem to refresh");
                getEpgTabMarketRuleItem(tabCode);
                return null;
            }
        }
        return dialog;
    }

    /**
     * 返回dialog的显示序号，非TabMarketDialog返回5
     */
    public int getDialogOrder(MarketDialog dlg) {
        // For a tab dialog, each call returns the current show count and then increments it, so
        // calls return 0, 1, 2 in turn. Any other dialog always gets 5.
        if (dlg instanceof TabMarketDialog) {
            TabMarketDialog taMarketDialog = (TabMarketDialog) dlg;
            return taMarketDialog.nextShowIndex();
        }
        return 5;
    }

    /**
     * 设置当前tab
     */
    public void setCurrentTab(String tabCode) {
        LogUtils.debug(TAG, "[setCurrentTab] mCurTabCode:" + tabCode);
        mCurrentTabCode = tabCode;
    }

    /**
     * 加载对应tab的MarketDialog
     */
    public final void initTabMarketDialog(String tabCode, MarketRule marketRule) {

        LogUtils.debug(TAG, "[initTabMarketDialog] tabCode: " + tabCode + ", marketRule: " + marketRule);

        // Nothing is built if initHelper never ran, the Launcher was collected, or it is
        // finishing.
        if (launcherRef == null) {
            return;
        }
        Launcher launcher = launcherRef.get();
        if (launcher != null && !launcher.isFinishing()) {

            TabMarketDialog lastDialog = mDialogMap.get(tabCode);
            if (lastDialog != null) {
                boolean reuseLastOne = true;
                // The existing dialog is kept only when the new rule is null or equal to the old
                // one and the old rule is still within market time. A different rule, or an
                // expired old one, destroys the old dialog's WebView and replaces it.
                if (marketRule == null || marketRule.equals(lastDialog.getMarketRule())) {
                    reuseLastOne = !MarketRule.inMarketTime(lastDialog.getMarketRule());
                }
                if (!reuseLastOne) {
                    LogUtils.debug(TAG, "[reuse the last one exist]");
                    return;
                } else {
                    LogUtils.debug(TAG, "[remove the last exist one]");
                    lastDialog.destroyWebView();
                    mDialogMap.remove(tabCode);
                }
            }

            TabMarketDialog dlg = new TabMarketDialog(launcher);
            dlg.setMarketRule(marketRule);
            dlg.setTabCodeAlt(tabCode);
            dlg.loadMarketUrl();
            // Dismissing any tab dialog clears the Launcher's dialog-showing flag.
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    runSetEpgMarketDialogVisible(LauncherMarketHelper.this, false);
                }
            });

            LogUtils.debug(TAG, "[save dialog to map");
            mDialogMap.put(tabCode, dlg);

            // The delayed enter-tab message is posted only when the rule belongs to the tab
            // currently shown. Rules for other tabs just wait in the map.
            if (!TextUtils.isEmpty(mCurrentTabCode)) {
                if (TextUtils.equals(mCurrentTabCode, tabCode)) {
                    checkFirstEnterTabDialog(launcher.getLauncherHandler(), tabCode);
                }
            }

        }
    }

    /**
     * 重置Tab营销信息
     */
    public final void resetTabMarketingDialog(String tabCode) {
        LogUtils.debug(TAG, "[resetTabMarketingDialog] tabCode: " + tabCode);

        TabMarketDialog tabMarketDialog = mDialogMap.get(tabCode);
        // Destroying the WebView before removing the entry releases the dialog's web content as
        // well as the map reference.
        if (tabMarketDialog != null) {
            tabMarketDialog.destroyWebView();
            mDialogMap.remove(tabCode);
        }
    }

    /**
     * 设置营销弹窗的显示状态
     */
    public final void setEpgMarketDialogVisible(boolean visibility) {
        LogUtils.debug(TAG, "[setEpgMarketDialogVisible]");

        if (launcherRef == null) {
            return;
        }
        Launcher launcher = launcherRef.get();
        if (launcher != null && !launcher.isFinishing()) {
            launcher.setDialogShowing(visibility);
        }
    }

    /**
     * 每个tab对应一种营销
     * MarketDialog的子类
     */
    public class TabMarketDialog extends MarketDialog {

        public int showCount = 0;
        public TabMarketDialog(Context context) {
            super(context);
        }

        /**
         * Post-increment returns the count before the increase, so the first call yields 0.
         */
        public int nextShowIndex() {
            return showCount++;
        }

        @Override
        public void show() {
            super.show();
        }
    }

    /**
     * 获取Tab对应MarketRule回调
     */
    public class MarketDataCallback implements ValueListener<MarketRule> {

        public String tabCode;

        public MarketDataCallback(String tabCode) {
            this.tabCode = tabCode;
        }

        @Override
        public void onStatus(int reasonCode) {
            LogUtils.error(TAG, "[onReceiveMarketDataFail], errorType: " + reasonCode);
            runResetTabMarketingDialog(LauncherMarketHelper.this, tabCode);
        }

        @Override
        public void onValue(MarketRule marketRule) {
            LogUtils.debug(TAG, "[onReceiveMarketDataSuccess] tabCode=" + tabCode);
            // A successful fetch with a null rule is treated like a failure and removes the tab's
            // dialog.
            if (marketRule != null) {
                runInitTabMarketDialog(LauncherMarketHelper.this, tabCode, marketRule);
            } else {
                runResetTabMarketingDialog(LauncherMarketHelper.this, tabCode);
                LogUtils.debug(TAG, "[onReceiveMarketDataSuccess], receive market rule, but rule is null !!");
            }
        }
    }

    public static void runSetEpgMarketDialogVisible(final LauncherMarketHelper launcherMarketHelper, final boolean visibility) {
        launcherMarketHelper.setEpgMarketDialogVisible(visibility);
    }

    public static void runResetTabMarketingDialog(final LauncherMarketHelper launcherMarketHelper, final String tabCode) {
        launcherMarketHelper.resetTabMarketingDialog(tabCode);
    }

    public static void runInitTabMarketDialog(final LauncherMarketHelper launcherMarketHelper, final String tabCode, final MarketRule marketRule) {
        launcherMarketHelper.initTabMarketDialog(tabCode, marketRule);
    }

    /**
     * 请求发送到刷新页面handler，延时2s发出
     */
    public final void checkFirstEnterTabDialog(LauncherHandler launcherHandler , String tabCode) {
        LogUtils.debug(TAG, "[checkFirstEnterTabDialog] tabCode: " + tabCode);
        if (launcherHandler != null) {
            // Any pending tab-market message is replaced, so rapid tab switches leave only the latest tab
            // code. That message fires 2000 ms later.
            if (launcherHandler.hasMessages(LauncherHandler.MSG_ENTER_TAB_MARKET)) {
                launcherHandler.removeMessages(LauncherHandler.MSG_ENTER_TAB_MARKET);
            }
            Message msg = Message.obtain();
            msg.what = LauncherHandler.MSG_ENTER_TAB_MARKET;
            msg.obj = tabCode;
            launcherHandler.sendMessageDelayed(msg, 2000);
        }
    }

}
