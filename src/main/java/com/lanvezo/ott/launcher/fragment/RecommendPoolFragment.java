package com.lanvezo.ott.launcher.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.ui.model.NavParam;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;

import app.menu.RecmdTipController;
import launcher.simplerecommend.SimpleRecommendPoolFragment;

/**
 * The launcher's pool view outside the modes (RecommendPoolViewControllerImpl's "simple pool
 * view"; the class is missing from the first commit and is rebuilt here from its only caller):
 * the tab/floor pool of SimpleRecommendPoolFragment, plus the three calls the controller makes only
 * on this view: a navigation param opens the auto-switch navigation dialog, the marketing rule
 * request carries the action that caused it, and the live programme of the playing channel is
 * shown as a tip (RecmdTipController, layout recommend_tip).
 */
public class RecommendPoolFragment extends SimpleRecommendPoolFragment {

    private static final String TAG = "RecommendPoolFragment";

    private RecmdTipController tipController;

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
