/*
 * Caches the launcher layout and per-tab page data as JSON files in the app's internal files
 * directory: one layout file, plus one file per tab code behind a shared prefix. Reads are
 * Observables that do their file work on subscription and emit at most one value. They complete
 * without emitting when the directory, file or parsed content is missing. Writes serialize with
 * Gson on the caller's thread and print and drop any exception. getUiLayout records the layout's
 * update time for getUiUpdateTime, and invalidAllPageData deletes every prefixed page file on a
 * background single-thread scheduler.
 */
package data.local;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.data.DataSource;

import app.countdown2.FileTools;
import app.countdown2.LaunchLogger;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

/**
 * 首页本地缓存数据源
 */
public enum LocalCacheDataSource implements DataSource {
  INSTANCE;
  private File mCacheDir;
  //首页每个页面的缓存文件前缀 page_data_
  private String mPageDataCacheFilePrefix;
  //首页布局配置的缓存 ui_layout_result
  private String mLayoutCacheFilePath;
  /**
   * Stays 0 until getUiLayout parses a layout, and is reset to 0 when a cached file fails to
   * parse. A missing file or a save leaves it unchanged.
   */
  private long mUiUpdateTime = 0;

  /**
   * 获取首页缓存目录，使用内部存储的 filesDir
   */
  LocalCacheDataSource() {
    Context context = GlobalContext.getInstance().getContext();
    // Without a context when the enum is first used, mCacheDir and both paths stay null for the
    // app's lifetime, and every read completes empty.
    if(context != null){
    	mCacheDir = context.getFilesDir(); //内置存储的私有目录
    }

    if (mCacheDir != null) {
      mLayoutCacheFilePath = mCacheDir.getAbsolutePath()
          + File.separator + "ui_layout_result";
      mPageDataCacheFilePrefix = mCacheDir.getAbsolutePath()
          + File.separator + "page_data_";
    }
  }
  //获取首页布局信息
  @Override
  public Observable<UiLayoutResult> getUiLayout(final String cacheKey) {
    // The file is read only when subscribed, on the subscriber's thread, and again for each
    // subscription.
    return Observable.create(new ObservableOnSubscribe<UiLayoutResult>() {
      @Override
      public void subscribe(ObservableEmitter<UiLayoutResult> e) throws Exception {
        LaunchLogger.logThreadInfo("LocalDataSource do getUiLayout isDisposed, " + e.isDisposed());
        //mCacheDir/ui_layout_result 已存在优先读本地文件
        if (mCacheDir != null && mCacheDir.exists()) {
          File f = new File(mLayoutCacheFilePath);
          if (!f.exists()) {
            LaunchLogger.logThreadInfo("LocalDataSource do getUiLayout cache file is not exist");
            e.onComplete();
          } else {
            //从文件加载 UiLayoutResult
            UiLayoutResult layoutResult = (UiLayoutResult)
                FileTools.readJsonFile(f, UiLayoutResult.class);
            // A null parse result is treated like a missing file and also clears the stored update
            // time.
            if (layoutResult == null) {
              LaunchLogger.logThreadInfo("LocalDataSource do getUiLayout read cache file, layoutResult is null");
              mUiUpdateTime = 0;
              e.onComplete();
            } else {
              mUiUpdateTime = layoutResult.getUiUpdateTime();
              LaunchLogger.logThreadInfo("LocalDataSource do getUiLayout read cache file, local cache uilayout " +
                  "lastUpdateTime: " + mUiUpdateTime);
              e.onNext(layoutResult);
              e.onComplete();
            }
          }
        } else {
          LaunchLogger.logThreadInfo("LocalDataSource do getUiLayout cache dir is not exist");
          e.onComplete();
        }
      }
    });
  }

  public long getUiUpdateTime() {
    return mUiUpdateTime;
  }
  //获取首页各个 tab页面的数据
  public Observable<List<PageDataBean>> getPageDatas(final List<String> parentCodes) {
    return Observable.create(new ObservableOnSubscribe<List<PageDataBean>>() {
      @Override
      public void subscribe(ObservableEmitter<List<PageDataBean>> e) throws Exception {
        LaunchLogger.logThreadInfo("LocalDataSource do getPageDatas");
        if (mCacheDir == null || !mCacheDir.exists()) {
          e.onComplete();
          return;
        }
        List<PageDataBean> pageBeanList = new ArrayList<>();
        // Codes keep their order. Codes with no file or no parsable bean are skipped, so the
        // emitted list may be shorter or empty, but it is always emitted once the directory
        // exists.
        for (String parentCode : parentCodes) {
          final File f = new File(mPageDataCacheFilePrefix + parentCode);
          if (!f.exists()) {
            continue;
          }
          Object pageBean = FileTools.readJsonFile(f, PageDataBean.class);
          // The instanceof test also rejects a null result.
          if (!(pageBean instanceof PageDataBean)) {
            continue;
          }
          pageBeanList.add((PageDataBean) pageBean);
        }
        e.onNext(pageBeanList);
        e.onComplete();
      }
    });
  }
  //获取首页单个 tab 页面的数据
  @Override
  public Observable<PageDataBean> getSinglePageData(final String tabCode) {
    return Observable.create(new ObservableOnSubscribe<PageDataBean>() {
      @Override
      public void subscribe(ObservableEmitter<PageDataBean> e) throws Exception {
        LaunchLogger.logThreadInfo("LocalDataSource do getSinglePageData, tabCode " + tabCode);
        // An empty or null tabCode completes without reading anything.
        if (mCacheDir == null || !mCacheDir.exists() || TextUtils.isEmpty(tabCode)) {
          e.onComplete();
          return;
        }

        final File f = new File(mPageDataCacheFilePrefix + tabCode);
        if (!f.exists()) {
          e.onComplete();
          return;
        }
        PageDataBean bean = (PageDataBean) FileTools.readJsonFile(f,
            new TypeToken<PageDataBean>() {
            }.getType());
        // The bean's own tab code must match ignoring case. For example, tabCode "home" accepts a
        // stored "HOME", but a file whose content names another tab is not emitted.
        if (bean == null || !tabCode.equalsIgnoreCase(bean.getTabCode())) {
          e.onComplete();
          return;
        }
        e.onNext(bean);
        e.onComplete();
      }
    });
  }
  //保存首页布局到文件
  @Override
  public void saveUiLayout(UiLayoutResult layoutResult) {
    LaunchLogger.logThreadInfo("LocalDataSource saveUiLayout");
    Gson serializer = new Gson();
    try {
      FileUtils.writeFile(serializer.toJson(layoutResult), mLayoutCacheFilePath, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  //保存首页布局对应的页面信息 到文件 page_data_
  @Override
  public void savePageBean(PageDataBean bean) {
    if(bean == null){
      return;
    }
    LaunchLogger.logThreadInfo("LocalDataSource savePageBean " + bean.getTabCode());
    Gson serializer = new Gson();
    try {
      //单个首页的page_data_xxx
      FileUtils.writeFile(serializer.toJson(bean), mPageDataCacheFilePrefix + bean.getTabCode(), false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void invalidAllPageData() {
    // The prefix is null exactly when no cache directory was found, so this also keeps mCacheDir
    // from being dereferenced below.
    if (TextUtils.isEmpty(mPageDataCacheFilePrefix)) {
      return;
    }
    Observable.create(new ObservableOnSubscribe<Object>() {
      @Override
      public void subscribe(ObservableEmitter<Object> e) throws Exception {
        LaunchLogger.logThreadInfo("LocalDataSource invalidAllPageData");
        // Runs on Schedulers.single(), so deletions are serialized off the caller's thread, and
        // this method returns before the files are gone.
        FileTools.deleteFilesWithPrefix(mCacheDir.getAbsolutePath(), "page_data_");
      }
    }).subscribeOn(io.reactivex.schedulers.Schedulers.single()).subscribe();
  }
}
