package com.lanvezo.ott.launcher.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.floor.FloorCollection;
import com.lanvezo.ott.data.entity.floor.SingleFloorCollection;
import com.lanvezo.ott.data.entity.floor.SmartFloorAndTabBean;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.NavPageFlowPair;
import com.lanvezo.ott.ui.model.NavParam;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.SmartFloorCellViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.menu.RecmdTipController;
import launcher.config.LauncherConfig;
import launcher.simplerecommend.SimpleRecommendPoolFragment;

/**
 * The launcher's pool view outside the modes (RecommendPoolViewControllerImpl's "simple pool
 * view"):
 * the tab/floor pool of SimpleRecommendPoolFragment, plus the three calls the controller makes only
 * on this view: a navigation param opens the auto-switch navigation dialog, the marketing rule
 * request carries the action that caused it, and the live programme of the playing channel is
 * shown as a tip (RecmdTipController, layout recommend_tip). It also holds the home smart floor the
 * presenter's home query hands over (shown first on the first tab; a focused smart cell's channel
 * plays in the home player).
 */
public class RecommendPoolFragment extends SimpleRecommendPoolFragment {

    private static final String TAG = "RecommendPoolFragment";

    private RecmdTipController tipController;

    /** The home smart floor (floor type 1: SmartFloorCellViewGroup cells), shown first on the first tab. */
    private Floor smartFloor;

    /** The codes of the home tabs the last home query gave, in the order of the tab sort. */
    private String homeTabCodes;

    /** The smart floor and tabs shown (a copy of the tab list): the presenter's refresh compares with it. */
    private SmartFloorAndTabBean shownFloorAndTab;

    /**
     * Outside the modes there is no mode code: the home tabs come from the presenter's home query
     * (showFloorAt -> onFloorLoaded) and then stand for the mode codes of the tab pool. A refresh
     * of the home tabs asks again, so a new order from the tab sort shows.
     */
    @Override
    public void showChannelList() {
        if ((TextUtils.isEmpty(allModeCodeParams) || TextUtils.equals(allModeCodeParams, homeTabCodes)) && recommendPresenter != null) {
            recommendPresenter.showFloorAt(this, LauncherConfig.getInstance().getLauncherLayoutStyle());
            return;
        }
        super.showChannelList();
    }

    @Override
    public void onFloorLoaded(Floor floor, List<NavPageFlowPair> tabs, String firstTab) {
        StringBuilder codes = new StringBuilder();
        if (tabs != null) {
            for (NavPageFlowPair tab : tabs) {
                if (tab != null && !TextUtils.isEmpty(tab.getCode())) {
                    codes.append(codes.length() > 0 ? "," : "").append(tab.getCode());
                }
            }
        }
        LogUtils.debug(TAG, "onFloorLoaded tabs = " + codes + " firstTab = " + firstTab + " smartFloor = " + (floor == null ? null : floor.getCode()));
        smartFloor = floor;
        setFirstTabCode(firstTab);
        shownFloorAndTab = new SmartFloorAndTabBean();
        shownFloorAndTab.setSmartFloor(floor);
        shownFloorAndTab.setTabs(tabs == null ? null : new ArrayList<>(tabs));
        // the same tabs in the same order: their floors refresh as for a mode
        boolean sameTabs = TextUtils.equals(allModeCodeParams, codes);
        homeTabCodes = codes.toString();
        setModeCode(homeTabCodes);
        if (sameTabs) {
            super.showChannelList();
        }
        // the floors are shown for a valid mode only; here the home tabs are the valid "mode"
        if (multiFloorView != null && codes.length() > 0) {
            multiFloorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public SmartFloorAndTabBean getSmartFloorAndTab() {
        return shownFloorAndTab;
    }

    /** A refresh the presenter staged and bound (onHomeRefresh -> showFloorData): its tabs, in the saved order. */
    @Override
    public void onSmartFloorAndTabLoaded(SmartFloorAndTabBean floorAndTab) {
        onFloorLoaded(floorAndTab.getSmartFloor(), floorAndTab.getTabs(), firstTabCode);
    }

    /**
     * Back on the home (from the tab sort, a detail page): the home query runs again, and a change
     * (a new tab order) comes back through onHomeRefresh.
     */
    @Override
    public void onActivityRestart() {
        recommendPresenter.refreshFloor(this, LauncherConfig.getInstance().getLauncherLayoutStyle());
    }

    @Override
    public void onNavDataLoaded(String tabCode, List<FloorCollection> floors, List<Logo> logos) {
        if (smartFloor != null && floors != null && !floors.isEmpty() && TextUtils.equals(tabCode, firstTabCode)) {
            floors = new ArrayList<>(floors);
            floors.add(0, new SingleFloorCollection(smartFloor));
        }
        super.onNavDataLoaded(tabCode, floors, logos);
    }

    /**
     * A focused smart cell switches the home player to its channel: the presenter hands the
     * channel's item back through setPlayItem.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        if (hasFocus && view instanceof SmartFloorCellViewGroup && recommendPresenter != null) {
            recommendPresenter.loadProgramList(((SmartFloorCellViewGroup) view).getChannelCode(), this);
        }
    }

    public void handleNavParam(NavParam navParam) {
        showAutoSwitchNavDialog(navParam);
    }

    public void requestMarketingRule(int type, String action) {
        LogUtils.debug(TAG, "requestMarketingRule type = " + type + " action = " + action);
        requestMarketingRule(type);
    }

    public void showLiveProgramName(String channelName, String programName, String extra) {
        View root = getView();
        if (!(root instanceof ViewGroup) || channelName == null || programName == null) {
            return;
        }
        if (tipController == null) {
            tipController = new RecmdTipController(new WeakReference<>((ViewGroup) root));
        }
        tipController.show(channelName, programName, null);
    }
}
