/*
 * Loads the category screen for one tab type and feeds the results into a CategoryView.
 * onDataRequested starts the fetch at once if the player is playing, or else waits for the
 * player's onLoaded callback. onLoaded fetches the layout for "all", and layoutConsumer keeps only
 * the tabs whose type equals tabType. loadPageData then requests page data for those tabs' codes,
 * and pageDataConsumer binds it. Requests run on the io scheduler and results arrive on the main
 * thread. Every failure ends in reportErrorMessage, which shows a tip dialog only when a callback
 * is set.
 */
package com.lanvezo.ott.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.UserGroupChecker;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.launcher.tab.CategoryListener;
import app.launcher.tab.CategoryView;
import app.countdown2.BitmapAlphaGradient;
import app.remote.ServerMessageException;
import app.data.DataRepository;
import io.reactivex.schedulers.Schedulers;
import app.provider.PlayerService;
import app.provider.ServiceLocator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class AllCategoryPresenter implements CategoryListener, PlayerService.PlayerListener {

    public AllCategoryPresenter(String tabType) {
        this.tabType = tabType;
    }

    /**
     * Cached background strips. Once both are non-null, onLayoutNeeded reuses them without
     * decoding again, whatever resId, width and height it is given.
     */
    public Bitmap topBitmap;
    public Bitmap bottomBitmap;

    @Override
    public void onDataRequested() {
        PlayerService playerService = ServiceLocator.getInstance().getPlayerService();
        // A playing player lets the layout load at once. Otherwise this presenter registers as a
        // player listener, and the load waits until the player calls onLoaded.
        if (playerService.isPlaying()) {
            onLoaded(null);
        } else {
            playerService.registerListener(this);
        }
    }

    /**
     * Decodes the resource image on the io scheduler and cuts a top strip and a bottom strip from
     * it. It fades both with alpha gradients and passes them to the view on the main thread. If
     * decoding returns null, the fields stay null and setBackgrounds receives nulls.
     */
    @Override
    public void onLayoutNeeded(final Context context, final int resId, final int width, final int height) {
        Observable.create(new ObservableOnSubscribe<List<Bitmap>>() {
            @Override public void subscribe(ObservableEmitter<List<Bitmap>> emitter) throws Exception {
                List<Bitmap> list = new ArrayList<>();
                if (topBitmap == null || bottomBitmap == null) {
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
                    float scale;
                    int hTop;
                    Rect topRect = new Rect();
                    Rect bottomRect = new Rect();
                    if (bmp != null) {
                        hTop = bmp.getHeight();
                        scale = bmp.getWidth() * 1.0f / width;
                        // Example with a 1920x1080 image, width 1920 and height 1080: scale is
                        // 1.0, x is 153, y is 98, h1 is 40 and h2 is 937. The top strip then spans
                        // columns 153 to 1873 and rows 98 to 138. x and the strip width follow
                        // height times scale, while y, h1 and h2 follow the image height.
                        int x = (int) (height * scale * 153.0f / 1080.0f);
                        int y = hTop * 98 / 1080;
                        int h1 = hTop * 40 / 1080;
                        int h2 = hTop * 937 / 1080;
                        topRect.left = x;
                        topRect.top = y;
                        // Math.min keeps the right edge inside the image, because createBitmap
                        // needs the rectangle to lie within the source.
                        topRect.right = Math.min(bmp.getWidth(), x + (int) (height * scale * 1720.0f / 1080.0f));
                        topRect.bottom = y + h1;

                        bottomRect.left = x;
                        // The bottom strip starts h1 rows above y + h2 and runs to the last row,
                        // using the same columns as the top strip. In the example above it covers
                        // rows 995 to 1080.
                        bottomRect.top = y + h2 - h1;
                        bottomRect.right = topRect.right;
                        bottomRect.bottom = hTop;

                        Bitmap topCrop = Bitmap.createBitmap(bmp, topRect.left, topRect.top, topRect.width(), topRect.height());
                        Bitmap bottomCrop = Bitmap.createBitmap(bmp, bottomRect.left, bottomRect.top, bottomRect.width(), bottomRect.height());
                        topBitmap = BitmapAlphaGradient.applyAlphaGradient(topCrop, 0);
                        // The extra gradient argument is hTop - h2 - y, which is 45 in the example
                        // above.
                        bottomBitmap = BitmapAlphaGradient
                                .applyAlphaGradientFrom(bottomCrop, 1, hTop - h2 - y);
                        // Once the gradient calls return, the crops and the decoded image are
                        // recycled; only the gradient results are kept.
                        topCrop.recycle();
                        bottomCrop.recycle();
                        bmp.recycle();
                    }
                }
                list.add(topBitmap);
                list.add(bottomBitmap);
                emitter.onNext(list);
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<Bitmap>>() {
                @Override public void accept(List<Bitmap> list) throws Exception {
                    if (callback != null) {
                        callback.setBackgrounds(list.get(0), list.get(1));
                    }
                }
            });
    }

    public void refreshOnUserGroupChange() {
        LogUtils.debug("AllCategory", "checkIfUserGroupChanged: " + UserGroupChecker.INSTANCE.checkUserGroup(),
            new Object[0]);
        // If checkUserGroup returns true, the view is asked to request data and the layout is
        // fetched again. Otherwise the stored UI update time goes to the view's checkDataExpired.
        if (UserGroupChecker.INSTANCE.checkUserGroup()) {
            if (callback != null) {
                callback.requestData();
            }
            onLoaded(null);
        } else {
            long uiUpdateTime = DataRepository.INSTANCE.getUiUpdateTime();
            if (callback != null) {
                callback.checkDataExpired(uiUpdateTime);
            }
        }
    }

    /**
     * Collects, in list order, the non-empty codes of non-null tabs and fetches their page data in
     * one request. If no code remains, a layout failure is shown instead, because there is nothing
     * to request.
     */
    public final void loadPageData(List<TabBean> tabList) {
        List<String> pageCodeList = new ArrayList<>();
        for (int i = 0; i < tabList.size(); i++) {
            TabBean tab = tabList.get(i);
            if (null == tab || TextUtils.isEmpty(tab.getCode())) {
                continue;
            }
            pageCodeList.add(tab.getCode());
        }
        if (pageCodeList.isEmpty()) {
            reportError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_LAYOUT_INFO_FAIL);
        } else {
            DataRepository.INSTANCE
                .getPageDatas(pageCodeList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pageDataConsumer, pageDataErrorConsumer);
        }
    }

    /**
     * Keeps the tabs whose type equals tabType. The view receives the filtered list and the update
     * time even when the list is empty, and only a non-empty list goes on to loadPageData. A null
     * result and an empty filtered list both count as layout failures.
     */
    public Consumer<UiLayoutResult> layoutConsumer = new Consumer<UiLayoutResult>() {
        @Override
        public void accept(UiLayoutResult result) throws Exception {
            if (null != result) {
                List<TabBean> allTabList = result.getTabBeans();
                List<TabBean> tabList = new ArrayList<>();
                if (null != allTabList) {
                    for (TabBean tab : allTabList) {
                        if (tabType.equals(tab.getTabType())) {
                            tabList.add(tab);
                        }
                    }
                }
                if (null != callback) {
                    callback.setTabs(tabList, result.getUiUpdateTime());
                }
                if (!tabList.isEmpty()) {
                    loadPageData(tabList);
                } else {
                    reportError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_LAYOUT_INFO_FAIL);
                }
            } else {
                reportError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_LAYOUT_INFO_FAIL);
            }
        }
    };

    public Consumer<List<PageDataBean>> pageDataConsumer = new Consumer<List<PageDataBean>>() {
        @Override
        public void accept(List<PageDataBean> pageDataBeans) throws Exception {
            // A null or empty list is a data failure. With no callback, this branch also ends
            // quietly, because reportErrorMessage then shows nothing.
            if (null != callback && null != pageDataBeans && !pageDataBeans.isEmpty()) {
                callback.bindPageData(pageDataBeans);
            } else {
                reportError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_DATA_FAIL);
            }
        }
    };

    public Consumer<Throwable> layoutErrorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            // A server error puts the server's message in the dialog; any other throwable shows
            // the layout failure with an empty message.
            if (throwable instanceof ServerMessageException) {
                reportErrorMessage(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_LAYOUT_INFO_FAIL,
                    ((ServerMessageException)throwable).getServerMsg());
            } else {
                reportError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_LAYOUT_INFO_FAIL);
            }
        }
    };

    public Consumer<Throwable> pageDataErrorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            // Same split as layoutErrorConsumer, but reported as a data failure.
            if (throwable instanceof ServerMessageException) {
                reportErrorMessage(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_DATA_FAIL,
                    ((ServerMessageException)throwable).getServerMsg());
            } else {
                reportError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_DATA_FAIL);
            }
        }
    };

    public final void reportError(ErrorCodeUtils.ErrorType errorCode) {
        reportErrorMessage(errorCode, "");
    }

    /**
     * Every error path ends here. Without a callback the error is dropped, not queued.
     */
    public final void reportErrorMessage(ErrorCodeUtils.ErrorType errorType, String errorMsg) {
        if (null != callback) {
            callback.showTipDialog(errorType, errorMsg);
        }
    }

    public CategoryView callback;
    public final String tabType;

    @Override public void onInfo(int what, String msg) {

    }

    /**
     * Any player error is shown as a load failure. what and msg are not used, and onInfo ignores
     * its events.
     */
    @Override public void onError(int what, String msg) {
        reportError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_LOAD_FAIL);
    }

    /**
     * Runs both on a direct call and as the player callback. Each call starts a new layout
     * request, and data is ignored.
     */
    @Override public void onLoaded(Object data) {
        DataRepository.INSTANCE
            .getUiLayout("all")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(layoutConsumer, layoutErrorConsumer);
    }

    public void setCallback(CategoryView callback) {
        this.callback = callback;
    }
}
