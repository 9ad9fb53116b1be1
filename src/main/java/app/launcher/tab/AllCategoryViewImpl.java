/*
 * Drives the all-category launcher screen. attachView measures the display, builds a paged
 * LinearScrollView of tab grids with up and down arrow images, lays out the title bar scaled from
 * a 1080-pixel reference height, and starts both the page-data request and the shortcut fetch for
 * the side navigation bar. Data arrives through setTabs and bindPageData, which stores cells by
 * tab code and then plays an entry animation that slides content in and ends by focusing the first
 * item. The ready flag stays true until that animation ends, and it gates focus highlighting and
 * side-bar key handling. Scroll callbacks suspend and restore focus scaling, and page changes
 * update the arrows and report exposure of the visible tab's cells.
 */
package app.launcher.tab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.beans.ExposureContent;
import com.lanvezo.ott.beans.ExposureContentPos;
import com.lanvezo.ott.beans.ExposureMain;
import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.LauncherPageType;
import com.lanvezo.ott.launcher.allcategory.view.AllCategoryRecommendView;
import com.lanvezo.ott.launcher.allcategory.view.SimpleTypeView;
import com.lanvezo.ott.launcher.allcategory.view.TypeView;
import com.lanvezo.ott.launcher.ui.LinearScrollView;
import com.lanvezo.ott.launcher.ui.TitleScrollView;
import com.lanvezo.ott.smart.log.ExposureLogManager;
import com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.ui.utils.ImageUtils;

import app.helper.DoubleScaleHelper;
import app.launcher.CellClickListener;
import app.order.OttDataManager;
import epg.callback.EpgResultListener;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class AllCategoryViewImpl implements CategoryView, View.OnFocusChangeListener,
        TitleScrollView.OnIndexChangedListener, View.OnClickListener,
        LinearScrollView.OnScrollStateChangedListener,
        LinearScrollView.OnPageIndexChangedListener, View.OnHoverListener {

    private TitleScrollView titleScroll;                                // 标题栏
    private LinearScrollView typeContainer;                             // 内容容器
    private ImageView upArrow;                                          // 上方箭头
    private ImageView downArrow;                                        // 下方箭头
    private LinearScrollView.PageAdapter typeAdapter;                   // 适配器
    private DoubleScaleHelper focusHelper;                              // 焦点事件处理
    private int screenWidth;                                            // 屏幕宽度
    private int screenHeight;                                           // 屏幕高度
    private boolean focusSuspended;                                     // 是否抑制焦点事件
    /**
     * True from construction through the entry animation and set false once it ends; while it is
     * true, handleKey and focus highlighting do nothing.
     */
    private boolean ready = true;                                       // 是否进入就绪状态
    /**
     * Kept so playEntryAnimation can tell whether a previous run is still in progress.
     */
    private AnimatorSet animatorSet;

    /**
     * Null until the shortcut fetch succeeds, and reset to null when a fetch fails; handleKey
     * checks it before touching the category list.
     */
    private List<ShortcutItem> shortcutItems = null;
    private NavSideBarView navSideBar;

    private Activity activity;
    private CategoryListener listener;
    private RecommendViewJumpUtil jumpUtil;

    private static final int BACKGROUND_RES_ID = R.drawable.all_category_background;

    /**
     * 设置侧边导航栏
     */
    private void setupNavSideBar(int screenHeight) {
        navSideBar.updateCharlistVisibility(false);
        navSideBar.bringToFront();
    }

    /**
     * 布局标题栏
     */
    private void layoutTitleScroll(int screenHeight) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                titleScroll.getLayoutParams();
        // Sizes scale from a 1080-pixel reference height, and multiplying before dividing keeps
        // integer precision. Example at 720 px: left 153*720/1080 = 102, top 26*720/1080 = 17
        // (17.33 truncated), text 32, height 41.
        int leftMargin = 153 * screenHeight / 1080;
        int topMargin = 26 * screenHeight / 1080;
        int rightMargin = 0;
        int textSize = 48 * screenHeight / 1080;
        int height = 62 * screenHeight / 1080;
        params.height = height;
        params.setMargins(leftMargin, topMargin, rightMargin, 13 * screenHeight / 1080);
        // The scaled value is used unchanged.
        titleScroll.applyTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleScroll.setTextGap(50 * screenHeight / 1080);
        titleScroll.setUnderlineHeight(activity.getResources().getDimensionPixelSize(R.dimen.px4));
        titleScroll.setUnderlineOverLength(6 * screenHeight / 1080);

        // 注册索引改变的监听器
        List<String> initialData = new ArrayList<>();
        initialData.add(activity.getString(R.string.all_type));
        titleScroll.setTitles(initialData);
        titleScroll.setOnIndexChangedListener(this);
        titleScroll.setOnFocusChangeListener(this);
        // Called directly so the title's down-focus target is set before the user ever changes the
        // index.
        onIndexChanged(0);
    }

    /**
     * Call order matters: activity and screenHeight must be set before createTypeViews, which
     * builds views with the activity and reads this.screenHeight to centre the container.
     * notifyLayoutNeeded and requestData reach the listener only if setListener was called before
     * this method.
     */
    public void attachView(View contentView, Activity activity) {
        navSideBar = contentView.findViewById(R.id.nav_control_bar);
        titleScroll = (TitleScrollView) contentView.findViewById(R.id.all_type_title);
        DisplayMetrics outMetrics = new DisplayMetrics();
        ImageUtils.setTintedResource(BACKGROUND_RES_ID, contentView);
        this.activity = activity;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;
        screenWidth = outMetrics.widthPixels;
        createTypeViews(screenWidth, contentView);
        layoutTitleScroll(screenHeight);
        setupNavSideBar(screenHeight);
        onViewLayoutReady(contentView);
        focusHelper = new DoubleScaleHelper((ViewGroup) contentView);
        requestData();
        jumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
        setInitialPositions(screenHeight);
        // Loads the side-bar shortcuts asynchronously; epgDataCallback fills or hides the bar, and
        // until it succeeds shortcutItems stays null, so handleKey does nothing.
        OttDataManager.INSTANCE.getShortcutPage(2, epgDataCallback);

        // Consumes D-pad up presses on the title bar so focus cannot move above it; other keys
        // fall through to default handling.
        titleScroll.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                //上
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP){
                    return true;
                }
                return false;
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Ignores keyCode and event. After the entry animation (ready false), each call toggles the
     * side bar's category list, but only once shortcut items have loaded. Showing the list also
     * resumes the focus helper.
     */
    public void handleKey(int keyCode, KeyEvent event) {
        if(!this.ready){
            if(!navSideBar.getCategoryListStatus()){
                if(shortcutItems!=null){
                    navSideBar.showCategoryList();
                    focusHelper.onResume();
                }
            } else {
                if(shortcutItems!=null){
                    navSideBar.hideCategoryList();
                }
            }
        }
    }

    /**
     * Widths and heights scale from a 1920-pixel reference width, while the top margin centres the
     * container in the real screen height. Example on 1920x1080: container 1720x937, tab height
     * 856, page margin 48, left padding 153, top margin (1080-937)/2 = 71.
     */
    private void createTypeViews(int screenWidth, View contentView) {
        typeContainer = new LinearScrollView(activity);
        typeContainer.setId(R.id.all_type_container);
        typeContainer.setFocusable(false);
        typeContainer.setFocusableInTouchMode(false);

        int containerHeight = 937 * screenWidth / 1920;
        int containerWidth = 1720 * screenWidth / 1920;
        int tabHeight = 856 * screenWidth / 1920;
        int pageMargin = 48 * screenWidth / 1920;
        final int paddingLeft = 153 * screenWidth / 1920;
        int pages = this.screenHeight - containerHeight;
        int topMargin = pages / 2;

        typeAdapter = new StrategyGridAdapter(containerWidth, tabHeight, pageMargin);
        typeAdapter.setItemOnClickListener(this);
        typeAdapter.setItemOnFocusChangeListener(this);
        typeAdapter.setItemHoverChangeListener(this);

        typeContainer.setAdapter(typeAdapter);
        FrameLayout.LayoutParams containerParams = new FrameLayout
                .LayoutParams(containerWidth, containerHeight);
        containerParams.setMargins(paddingLeft, topMargin, 0, 0);
        ViewGroup vgRoot = (ViewGroup) contentView;
        vgRoot.addView(typeContainer, containerParams);
        typeContainer.setOnScrollStateChangedListener(this);
        typeContainer.setOnPageIndexChangedListener(this);

        // The up arrow overlays the container's top and starts hidden. The down arrow overlays its
        // bottom edge and extends below it by the top margin. At 1920x1080 the arrow height is 40,
        // and the down arrow sits at 71+937-40 = 968 with height 111.
        int indicatorHeight = 40 * screenWidth / 1920;
        upArrow = new ImageView(activity);
        upArrow.setScaleType(ImageView.ScaleType.FIT_XY);
        upArrow.setVisibility(View.INVISIBLE);
        downArrow = new ImageView(activity);
        downArrow.setScaleType(ImageView.ScaleType.FIT_XY);


        FrameLayout.LayoutParams upParams = new FrameLayout.LayoutParams
                (containerWidth, indicatorHeight);
        upParams.setMargins(paddingLeft, topMargin, 0, 0);
        FrameLayout.LayoutParams downParams = new FrameLayout.LayoutParams
                (containerWidth, indicatorHeight + topMargin);
        downParams.setMargins(paddingLeft, topMargin + containerHeight - indicatorHeight, 0, 0);
        vgRoot.addView(upArrow, upParams);
        vgRoot.addView(downArrow, downParams);
    }

    private void onViewLayoutReady(View contentView) {
        notifyLayoutNeeded();
    }

    /**
     * Dismisses any dialog while the activity is still set, then drops the activity and listener;
     * reportExposure and onScrollEnd return early once the activity is null.
     */
    public void detach() {
        dismissDialog();
        activity = null;
        listener = null;
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    private void showDialog(ErrorCodeUtils.ErrorType errorType, String msg) {
        ErrorDlgConfig config = new ErrorDlgConfig.Builder(activity)
                .setErrorType(errorType)
                .setErrorMsg(msg)
                .build();
        DialogFacade.getInstance().showErrorDialogByConfig(config);
    }

    private void showLoading() {
        LogUtils.debug("AllCategoriesViewImpl", "showLoadingDialog: ");
        DialogFacade.getInstance().showProgress(activity);
    }

    /**
     * Builds exposure entries for the tab of the current page. Each cell whose loaded data has
     * items contributes its first item's URI plus the cell's left, top, width and height. Nothing
     * is reported when the tab is missing or no cell has items.
     */
    public void reportExposure() {
        if (activity == null || typeContainer == null || typeAdapter == null) {
            return;
        }

        int playIndex = typeContainer.getPageIndex();
        typeAdapter.getTab(playIndex);
        TabBean tabBean = typeAdapter.getTab(typeContainer.getPageIndex());
        if (tabBean == null) {
            return;
        }
        String tabCode = tabBean.getCode();
        List<CellBean> cells = tabBean.getCells();
        List<ExposureContent> content = new ArrayList<>();
        for (CellBean cellBean : cells) {
            CellDataBean cellDataBean = typeAdapter.findCell(tabCode, cellBean.getCode());
            if (cellDataBean != null && cellDataBean.getItems() != null
                    && !cellDataBean.getItems().isEmpty()) {
                ExposureContent exposureContent = new ExposureContent(0, cellDataBean.getItems().get(0).getUri(),
                    new ExposureContentPos(cellBean.getLeft(), cellBean.getTop(), cellBean.getWidth(), cellBean.getHeight()),
                        null);
                content.add(exposureContent);
            }
        }

        if (content.size() > 0) {
            ExposureMain exposureMain = new ExposureMain(System.currentTimeMillis(),
                    ExposureLogManager.ExposurePage.ALL_CATEGORY.getType(),
                    null, tabCode);
            ExposureLogManager.Companion.getInstance(activity).startExposure(exposureMain, content);
        }
    }

    public void resetNavSideBar() {
        navSideBar.initMenuLevel();
    }

    @Override
    public void setTabs(List<TabBean> tabs, long updateTime) {
        typeAdapter.setTabs(tabs, updateTime);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Highlighting is skipped while a scroll is in progress or before the entry animation has
        // ended (ready true). Card views scale their background holder with the sub-image as
        // target, and simpler cells scale themselves. Any other view, such as the title bar, only
        // resumes the helper.
        if (hasFocus) {
            if (v instanceof TypeView || v instanceof AllCategoryRecommendView) {
                if (!focusSuspended && !ready) {
                    View target = v.findViewById(R.id.sub_img_holder);
                    View scale = v.findViewById(R.id.bg_img_holder);
                    focusHelper.onFocusChanged(target, scale);
                }
            } else if (v instanceof SimpleTypeView || v instanceof CellClickListener) {
                if (!focusSuspended && !ready) {
                    focusHelper.onFocusChanged(null, v);
                }
            } else {                                                    // 标题
                focusHelper.onResume();
            }
        } else {
            // Losing focus always clears the current highlight, whatever the view type.
            clearFocusHighlight();
        }
    }

    @Override
    public void onPageIndexChanged(int currentIndex) {
        // Example with 3 tabs: index 0 or 1 shows only the down arrow, and index 2 shows only the
        // up arrow. With 1 tab, index 0 is both last and first, so both arrows end up hidden.
        if (currentIndex == typeAdapter.getTabCount() - 1) {
            upArrow.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.INVISIBLE);
        } else {
            upArrow.setVisibility(View.INVISIBLE);
            downArrow.setVisibility(View.VISIBLE);
        }

        if (currentIndex == 0) {
            upArrow.setVisibility(View.INVISIBLE);
        }
        reportExposure();
    }

    @Override
    public void bindPageData(List<PageDataBean> data) {
        LogUtils.debug("AllCategoriesViewImpl", "bindUiData");
        // Stores each page's cells under its tab code so the adapter and reportExposure can look
        // them up later.
        for (PageDataBean tabData : data) {
            List<CellDataBean> cells = tabData.getCellDatas();
            if (typeAdapter != null) {
                typeAdapter.putCells(tabData.getTabCode(), cells);
            }
        }
        // Dialogs are dismissed first because playEntryAnimation returns without animating while
        // any dialog is showing.
        dismissDialog();
        playEntryAnimation();
        reportExposure();
    }

    @Override
    public void checkDataExpired(long targetTime) {
        LogUtils.debug("AllCategory", "checkUiDateInvalid: "
                + typeAdapter.getUpdateTime() + " ? " + targetTime);
        // Refetches only when the adapter holds a positive update time older than targetTime; an
        // update time of zero or less never triggers a request.
        if (typeAdapter != null) {
            long upTime = typeAdapter.getUpdateTime();
            if (upTime > 0 && upTime < targetTime) {
                requestData();
            }
        }
    }

    @Override
    public void requestData() {
        // The loading dialog is shown even when no listener is set; bindPageData and showTipDialog
        // dismiss it.
        showLoading();
        if (listener != null) {
            listener.onDataRequested();
        }
    }

    @Override
    public void setBackgrounds(Bitmap upNormal, Bitmap downNormal) {
        // A null bitmap leaves that arrow's current image in place.
        if (upNormal != null) {
            upArrow.setImageBitmap(upNormal);
        }
        if (downNormal != null) {
            downArrow.setImageBitmap(downNormal);
        }
    }

    @Override
    public void showTipDialog(ErrorCodeUtils.ErrorType error, String action) {
        // Clears other dialogs, such as the loading one, before the error dialog is shown.
        dismissDialog();
        showDialog(error, action);
    }

    @Override
    public void onScrollEnd() {
        // Cleared before the activity check, so the scroll state resets even after detach. The
        // focused view's highlight, removed in onScrollStart, is reapplied by replaying its focus
        // change.
        focusSuspended = false;
        if (activity == null) {
            return;
        }
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            focusHelper.onResume();
            onFocusChange(currentFocus, true);
        }
    }

    @Override
    public void onScrollStart() {
        // Set first so that focus changes during the scroll skip highlighting.
        focusSuspended = true;
        clearFocusHighlight();
    }

    @Override
    public void onIndexChanged(int index) {
        // Every title index sends down-focus to the view with id first_item_in_all_type, whichever
        // index was picked.
        titleScroll.setNextFocusDownId(R.id.first_item_in_all_type);
    }

    @Override
    public void onClick(View v) {
        // 点击View item如果内容为空，不做任何处理
        if (v instanceof TypeView || v instanceof SimpleTypeView) {
            if (v.getTag() == null || !(v.getTag() instanceof CellDataBean)) {
                return;
            } else {
                CellDataBean cellData = (CellDataBean) v.getTag();
                if (cellData.getItems() == null || cellData.getItems().isEmpty()) {
                    return;
                } else {

                    //页签上报
                    TabBean tabBean = typeAdapter.getTab(typeContainer.getPageIndex());
                    String Code = cellData.getCellCode();
                    ItemBean item = cellData.getItems().get(0);
                    jumpUtil.jump(item);
                    List<CellBean> cellBeanList = tabBean.getCells();
                    CellBean cellBean = findCell(cellBeanList, Code);

                    if (cellBean != null) {
                        QosReporter.reportItemClick(activity, tabBean, cellBean, item,
                                LauncherPageType.CATEGORIES, cellData.getShowType());
                    }
                }
            }
        } else if (v instanceof CellClickListener) {
            // These views supply their data directly rather than through a tag; the same
            // first-item jump and click report follow.
            CellDataBean cellData = ((CellClickListener) v).getContentData();
            if (cellData.getItems() == null || cellData.getItems().isEmpty()) {
                return;
            } else {
                ItemBean item = cellData.getItems().get(0);
                jumpUtil.jump(item);
                //页签上报
                TabBean tabBean = typeAdapter.getTab(typeContainer.getPageIndex());
                String Code = cellData.getCellCode();
                List<CellBean> cellBeanList = tabBean.getCells();
                CellBean cellBean = findCell(cellBeanList, Code);
                if (cellBean != null) {
                    QosReporter.reportItemClick(activity, tabBean, cellBean, item,
                            LauncherPageType.CATEGORIES, cellData.getShowType());
                }
            }
        }
    }

    /**
     * Linear search that returns the first non-null cell whose code equals the given code, or null
     * when none matches.
     */
    private CellBean findCell(List<CellBean> cellBeanList, String code) {

        for (CellBean cellBean: cellBeanList) {
            if(cellBean != null && code.equals(cellBean.getCode())) {
                return cellBean;
            }
        }

        return null;
    }

    private void notifyLayoutNeeded() {
        if (listener != null) {
            // Passes the background resource and the measured screen size so the listener can lay
            // out the backdrop.
            listener.onLayoutNeeded(activity, BACKGROUND_RES_ID, screenWidth, screenHeight);
        }
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        int action = event.getAction();
        // Hover entry closes an open category list and moves focus to the hovered view.
        // Focusable-in-touch-mode is switched on only for the requestFocus call and then off
        // again. Enter and exit are consumed; other actions return false.
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            if (navSideBar.getCategoryListStatus()) {
                navSideBar.hideCategoryList();
            }
            v.setFocusableInTouchMode(true);//将视图设置为可以响应焦点
            v.requestFocus();//获取焦点
            v.setFocusableInTouchMode(false);
            return true;
        } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
            return true;
        }
        return false;
    }

    private void dismissDialog() {
        LogUtils.debug("AllCategoriesViewImpl", "dismissDialog: ");
        DialogFacade.getInstance().dismissAll();
    }

    /**
     * 进入动画
     */
    public void playEntryAnimation() {
        // 有对话框显示时，不播放动画
        if (DialogFacade.getInstance().isShowing()) {
            return;
        }

        // Skips when a previous run is still going, so repeated bindPageData calls do not restart
        // the animation.
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }
        LogUtils.debug("AllCategoriesViewImpl", "doAnimation");

        // Slides the container from 1182/1080 of the screen height back to zero over 300 ms. At
        // value 0.5 on a 1080-pixel screen the offset is 0.5*1080*1182/1080 = 591.
        ValueAnimator upTransAnim = ValueAnimator.ofFloat(0.0F, 1.0F);
        upTransAnim.setDuration(300L);
        upTransAnim.setInterpolator(new DecelerateInterpolator()); // ease-out
        upTransAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                typeContainer.setTranslationY((1.0F - value) * screenHeight * 1182.0F / 1080.0F);
            }
        });

        ValueAnimator fadeInAlphaAnim = ValueAnimator.ofFloat(0.0F, 1.0F);
        fadeInAlphaAnim.setDuration(200L);
        fadeInAlphaAnim.setInterpolator(new LinearInterpolator());
        fadeInAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                titleScroll.setAlpha(value);
            }
        });

        // Moves the side bar from minus px152 to zero, matching the start offset set in
        // setInitialPositions.
        ValueAnimator downTransAnim = ValueAnimator.ofFloat(0.0F, 1.0F);
        downTransAnim.setDuration(200L);
        downTransAnim.setInterpolator(new LinearInterpolator());
        downTransAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                navSideBar.setTranslationX((value - 1) *
                        navSideBar.getResources().getDimensionPixelOffset(R.dimen.px152));
            }
        });

        animatorSet = new AnimatorSet();
        // before is called twice on the same builder, so the title fade and the side-bar slide
        // start together after the container slide ends.
        animatorSet.play(upTransAnim).before(fadeInAlphaAnim).before(downTransAnim);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.debug("AllCategoriesViewImpl", "onAnimationStart");
                // While the animation runs, ready stays true, so focus highlighting and handleKey
                // are inert, and the side-bar menu cannot take focus.
                navSideBar.setMenuFocusable(false);
                ready = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.debug("AllCategoriesViewImpl", "onAnimationEnd");
                // Refreshes the grid, sets ready false, focuses the first item, and shows the down
                // arrow only when more than one tab exists.
                typeAdapter.notifyChanged();
                ready = false;
                View first = typeContainer.findViewById(R.id.first_item_in_all_type);
                if (first != null) {
                    first.requestFocus();
                }
                if (typeAdapter.getTabCount() > 1) {
                    downArrow.setVisibility(View.VISIBLE);
                }
                navSideBar.setMenuFocusable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtils.debug("AllCategoriesViewImpl", "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }


    private void setInitialPositions(int screenHeight) {
        // Puts views at the entry animation's starting values: side bar shifted left by px152,
        // container pushed down by 1182*screenHeight/1080 (1182 on a 1080-pixel screen), and title
        // fully transparent.
        navSideBar.setTranslationX(-navSideBar.getResources().getDimensionPixelOffset(R.dimen.px152));
        typeContainer.setTranslationY(1182 * screenHeight / 1080);
        titleScroll.setAlpha(0.0F);
    }

    /**
     * 清除焦点高亮
     */
    private void clearFocusHighlight() {
        focusHelper.onFocusLost(null);
    }

    /**
     * ui绘制navbar列表
     */
    private EpgResultListener epgDataCallback = new EpgResultListener() {
        @Override
        public void onReceiveEpgData(BesTVResult epgData) {
            // The old list is cleared on every result. A null or failed result leaves
            // shortcutItems null and hides the bar, which also stops handleKey from toggling it.
            navSideBar.clearCategoryList();
            if (epgData == null || !epgData.isSuccessed()) {
                shortcutItems = null;//数据不存在
                navSideBar.setVisibility(View.INVISIBLE);
                return;
            }
            // On success the result object is cast to ShortcutPage, and its items fill the bar.
            ShortcutPage resultObj = (ShortcutPage) epgData.getResultObj();
            shortcutItems = resultObj.getShortcutItems();
            navSideBar.setVisibility(View.VISIBLE);
            navSideBar.setItemList(shortcutItems);
        }
    };
}
