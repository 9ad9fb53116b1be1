/*
 * Tracer for the INIT stage that runs start-up on an RxJava io thread and reports back on the
 * Android main thread. On the io thread it calls player.next() and initialises the config,
 * environment, auth and mode singletons. It then loads saved tabs, waits until isSharedDataReady
 * holds, releases the player and emits once. The main-thread subscriber calls finish, or
 * notifyFailed if any step threw.
 */
package app.media;

import android.content.Context;

import com.lanvezo.ott.annotation.hbydst.HYSharedDataReadyAnnotation;
import com.lanvezo.ott.ui.utils.LauncherPrefs;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import authen.ott.AuthenOttContext;
import app.config2.ConfigContext;
import app.env.EnvOttContext;
import app.mode.ModeProxy;
import app.player2.PlayerControl;
import state.LaunchState;

public class InitTracer extends AbstractTracer {
    public InitTracer() {
        super(LaunchState.INIT);
    }

    @Override
    public void execute(final PlayerControl player, Object... args) {
        // Emits one value and never calls onComplete, so only the single onNext or an error
        // reaches the subscriber.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                if (player!=null){
                    player.next();
                }
                Context context = GlobalContext.getInstance().getContext();
                LogUtils.debug("InitState", "shouldSkipLauncherOpenAd OttContext.getInstance().init");
                ConfigContext.getInstance().init(context);
                EnvOttContext.getInstance().init2(context);
                AuthenOttContext.getInstance().init(context);
                ModeProxy.INSTANCE.init();
                LauncherPrefs.loadChooseTabs();
                // 等待共享数据就绪
                while (!isSharedDataReady()) {
                    // Polls every 500 ms, blocking the io thread; the loop has no upper bound.
                    LogUtils.debug("InitState", "SharedData not retry");
                    Thread.sleep(500);
                }
                if (player!=null) {
                    player.release();
                }
                e.onNext(0);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish(player);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception thrown in subscribe, including one from the init calls,
                        // ends here and resumes playback through notifyFailed.
                        notifyFailed(player);
                    }
                });
    }
    @HYSharedDataReadyAnnotation
    private boolean isSharedDataReady() {
        return true;
    }
}
