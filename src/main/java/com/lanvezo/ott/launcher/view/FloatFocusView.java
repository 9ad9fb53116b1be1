/*
 * Hosts two overlay layers for a focused item, a channel layer for type 2000 and a program layer
 * for type 3000, inflated lazily on the first setFocusView. setFocusView records the external view
 * the overlay belongs to and its type, then shows the matching layer and hides the other;
 * setUnfocusView clears that record. bindData passes data only to the layer of the current type.
 * The presenter and selection view are held weakly and handed to the program layer when it is
 * inflated, or at once if it already exists. Calls are refused while the VideoStreamFragment given
 * by setFragment reports an invalid state, so setFragment must come before setFocusView or
 * isUiVisible.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.launcher.content.ViewCache;
import app.play.PlayController2;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.launcher.bean.FloatBean;
import com.lanvezo.ott.launcher.fragment.VideoStreamFragment;
import com.lanvezo.ott.launcher.view.focus.ChannelFloatView;
import com.lanvezo.ott.launcher.view.focus.IndexSelectionView;
import com.lanvezo.ott.launcher.view.focus.ProgramFloatView;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;

public class FloatFocusView extends FrameLayout implements ProgramFloatView.UiStateChecker {

    /**
     * Current layer type: -1 until setFocusView succeeds, then 2000 for channel or 3000 for
     * program; many methods branch on it.
     */
    private int viewType = -1;
    /**
     * External view the overlay currently belongs to; a repeated setFocusView with the same view
     * skips the setup.
     */
    protected View focusView = null;
    private ProgramFloatView programFloatView;
    private ChannelFloatView channelFloatView;
    private View childFocusView = null;  // child of this view that last requested focus

    protected WeakReference<IndexSelectionView> selectViewRef;
    private WeakReference<PlayController2> presenterRef;
    /**
     * Non-null once the layers are inflated; inflate attaches into this view, so it refers to this
     * view itself and serves as the inflated flag.
     */
    private View rootView = null;
    private WeakReference<Fragment> fragmentRef;

    public FloatFocusView(Context context) {
        this(context, null);
    }

    public FloatFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableFocusable(context);
    }

    @Override
    public boolean isUiVisible() {
        // Lets the program layer ask whether the overlay may update its UI.
        return !isInvalidState();
    }

    public void bindData(int type, FloatBean data) {
        LogUtils.debug("FloatFocusView_WANCG", "bindData viewType=" + type + ", data=" + data.toString() + ",mViewType=" + viewType, new Object[0]);
        // Data for any type other than the current one is dropped, and nothing is bound while
        // viewType is -1, which also keeps the layers from being used before inflation.
        if (viewType != type) {
            return;
        }
        // 更新数据
        LogUtils.debug("FloatFocusView_WANCG", "bindData start bind", new Object[0]);
        if (viewType == 2000) {
            channelFloatView.bindData(data);
        } else if (viewType == 3000) {
            programFloatView.setFloatBean(data);
        }
    }

    private void setChannelFocusLine(boolean isShow) {
        channelFloatView.setShowFocusline(isShow);
    }

    public void clearFocus() {
        if (viewType == 3000) {
            programFloatView.clearFocus();
        }
    }

    /**
     * Uses the program layer without a type or null check, so a prior setFocusView must have
     * inflated the layers.
     */
    public void setProgramIndex(int index) {
        programFloatView.dealFocus(index);
    }

    private void switchVisibility(View hide, View show) {
        if (hide.getVisibility() != GONE) {
            hide.setVisibility(GONE);
        }
        if (show.getVisibility() != VISIBLE) {
            show.setVisibility(VISIBLE);
        }
    }

    public void hideFloatView() {
        LogUtils.debug("FloatFocusView_WANCG", "", new Object[0]);
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
        // Hides the other layer and leaves the current one as it is, so showing this view again
        // brings back the same layer; the channel case also clears the program layer's need-focus
        // flag.
        if (viewType == 2000 && programFloatView.getVisibility() != GONE) {
            programFloatView.setNeedFocus(false);
            programFloatView.setVisibility(GONE);
        } else if (viewType == 3000 && channelFloatView.getVisibility() != GONE) {
            channelFloatView.setVisibility(GONE);
        }
    }

    public void hideWaveView() {
        LogUtils.debug("FloatFocusView_WANCG", "hideWaveView mViewType:" + viewType, new Object[0]);
        // The null checks allow this call before the layers are inflated.
        if (channelFloatView != null) {
            channelFloatView.hideWave();
        }
        if (programFloatView != null) {
            programFloatView.hideWaveView();
        }

    }

    /**
     * Identity mapping; as a public method it can be overridden to remap types, and a result of -1
     * hides the overlay.
     */
    public int mapViewType(int type) {
        return type;
    }

    private void inflateViews() {
        if (rootView != null) {
            return;
        }

        Context context = getContext();
        // With a non-null root, inflate adds the layout's views to this view and returns this
        // view.
        rootView = LayoutInflater.from(context).inflate(R.layout.float_root_view_layout, this);
        channelFloatView = (ChannelFloatView) rootView.findViewById(R.id.movie_short_layer);
        programFloatView = (ProgramFloatView) rootView.findViewById(R.id.program_layer);

        // Applies references that may have been set before inflation; either may be null if it was
        // never set or has been collected.
        programFloatView.setPresenter(presenterRef == null ? null : presenterRef.get());
        programFloatView.setSelectView(selectViewRef == null ? null : selectViewRef.get());
        // The program layer does not take focus itself and asks this view for UI state through the
        // UiStateChecker callback.
        programFloatView.setFocusable(false);
        programFloatView.setUIState(this);

    }

    private void disableFocusable(Context context) {
        // The container never takes focus itself, so focus goes to its children.
        setFocusable(false);
    }

    private boolean isInvalidState() {
        // fragmentRef is dereferenced directly, so setFragment must have been called; a collected
        // fragment or any other fragment type counts as not invalid.
        Fragment fragment = fragmentRef.get();
        if (fragment instanceof VideoStreamFragment) {
            VideoStreamFragment streamFragment = (VideoStreamFragment) fragment;
            return streamFragment.isInvalidState();
        }
        return false;
    }

    public boolean isProgramVisible() {
        if(viewType == 3000 && programFloatView != null && programFloatView.getVisibility() == VISIBLE){
            return true;
        }
        return false;
    }

    public void restoreFocus(View lastFocusView) {
        if (viewType != 3000) {
            return;
        }
        if (programFloatView != null) {
            // Refocuses the recorded child only when the caller's last focus matches it; otherwise
            // the program layer refreshes and picks focus itself.
            if (lastFocusView == childFocusView && childFocusView != null) {
                childFocusView.requestFocus();
            } else {
                programFloatView.refreshAndFocus(true);
            }
        }
    }

    public void setProgramNeedFocus(boolean needFocus) {
        if (viewType == 3000) {
            programFloatView.setNeedFocus(needFocus);
        }
    }

    public boolean setFocusView(View newFocusView, int type, boolean needFocus) {
        LogUtils.showLog("FloatFocusView_WANCG", "setFocusView type:" + type + ",isfocus:" + needFocus + "focusView=" + newFocusView + "mFocusView=" + focusView, new Object[0]);

        // Returns false and changes nothing while the fragment state is invalid.
        if (isInvalidState()) {
            LogUtils.showLog("FloatFocusView_WANCG", "setFocusView isInvalidUpdatedUI", new Object[0]);
            return false;
        }
        inflateViews();

        int mappedType = mapViewType(type);
        if (mappedType == -1) {
            if (getVisibility() != View.GONE) {
                setVisibility(View.GONE);
            }
            return false;
        } else {
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
        }
        // Same or null view: the layers are not switched, except that the program layer is shown
        // again and may be refocused when nothing inside this view has focus; returns false.
        if (newFocusView == null || newFocusView == focusView) {
            LogUtils.showLog("FloatFocusView_WANCG", "setFocusView is not done", new Object[0]);
            showWaveView();
            if (findFocus() != null) { //焦点已获得 无需处理
            } else {
                if (type == 3000) {
                    switchVisibility(channelFloatView, programFloatView);
                    programFloatView.setNeedFocus(needFocus);
                    if (needFocus) {
                        programFloatView.scheduleFocusCheck();
                    }

                }
            }
            if (newFocusView != null) {
                if (type == 2000) {
                    setChannelFocusLine(needFocus);
                }
            }
            return false;
        }


        // A new view replaces the record and may switch the type; the channel layer's content is
        // cleared before it is shown.
        focusView = newFocusView;
        viewType = mappedType;
        if (mappedType == 2000) { //频道浮层
            channelFloatView.clearContent();
            setChannelFocusLine(needFocus);
            switchVisibility(programFloatView, channelFloatView);

        } else if (mappedType == 3000) { //节目浮层
            switchVisibility(channelFloatView, programFloatView);
            programFloatView.setNeedFocus(needFocus);
            if (needFocus) {
                programFloatView.scheduleFocusCheck();
            }
        }
        showWaveView();
        LogUtils.debug("FloatFocusView_WANCG", "setFocusView mViewType:" + viewType + "Visibility:" + getVisibility() + ",mChannelFloatView Visibility:" + channelFloatView.getVisibility() + ",mProgramFloatView Visibility:" + programFloatView.getVisibility(), new Object[0]);
        // True only when a new focus view was recorded.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.debug("FloatFocusView_WANCG", "onDetachedFromWindow", new Object[0]);
        super.onDetachedFromWindow();
        // Drops the view that requestChildFocus stored in ViewCache, so the cache does not keep it
        // after detach.
        ViewCache.getInstance().clearLastView();
    }

    public void setUnfocusView(int type, View view, boolean needRemoveFocusLine) {
        LogUtils.info("FloatFocusView_WANCG", "setUnfocusView mViewType:" + viewType + ",type:" + type + ",selected:" + needRemoveFocusLine, new Object[0]);
        // Nothing happens before inflation or for type -1; after that the branch follows the
        // stored viewType, not the type argument.
        if (rootView == null || type == -1) {
            return;
        }
        if (viewType == 2000) { // 频道
            // Removing only the focus line keeps focusView, so a later setFocusView with the same
            // view takes the no-change path; otherwise the record is cleared and that view is
            // treated as new.
            if (needRemoveFocusLine) {
                setChannelFocusLine(false);
            } else {
                focusView = null;
            }
            if (programFloatView.getVisibility() != GONE) {
                programFloatView.setVisibility(GONE);
            }
        } else if (viewType == 3000) { // 节目
            focusView = null;
            if (channelFloatView.getVisibility() != GONE) {
                channelFloatView.setVisibility(GONE);
            }
        }

    }

    public void showWaveView() {
        LogUtils.debug("FloatFocusView_WANCG", "showWaveView mViewType:" + viewType, new Object[0]);
        if (viewType == 2000) {
            channelFloatView.showWave();
        } else if (viewType == 3000) {
            programFloatView.showWaveView();
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // child is the direct child that contains the new focus; it is recorded for restoreFocus
        // and published in ViewCache.
        childFocusView = child;
        ViewCache.getInstance().putView(FloatFocusView.class.getSimpleName(), childFocusView);
        LogUtils.debug("FloatFocusView_WANCG", "requestChildFocus record", new Object[0]);

    }

    public void setFragment(Fragment fragment) {
        fragmentRef = new WeakReference<Fragment>(fragment);
    }

    public void setPresenter(PlayController2 presenter) {
        LogUtils.debug("FloatFocusView_WANCG", "[setPresenter] " + (programFloatView != null));
        // Kept weakly, and also applied at once when the program layer already exists.
        presenterRef = new WeakReference<PlayController2>(presenter);
        if(programFloatView !=null){
            programFloatView.setPresenter(presenter);
        }
    }

    public void setSelectView(IndexSelectionView selectView) {
        selectViewRef = new WeakReference<IndexSelectionView>(selectView);
        if (programFloatView != null) {
            programFloatView.setSelectView(selectView);
        }
    }
}
