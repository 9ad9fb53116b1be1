/*
 * Launch step that opens the OSS service through AuthProxy2 on an io thread and reports completion
 * with finish, or failure with notifyFailed, on the main thread. Before any work it waits for
 * shared data to be ready, and it skips the open call when AuthenProxy already reports the service
 * opened.
 */
package app.state;

import com.lanvezo.ott.annotation.hbydst.HYSharedDataReadyAnnotation;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import app.authen.AuthProxy2;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import app.media.AbstractTracer;
import app.player2.PlayerControl;
import state.LaunchState;

public class OpenState extends AbstractTracer {

    public OpenState() {
        super(LaunchState.OPEN);
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public void execute(final PlayerControl player, Object... args) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                if (player != null) {
                    player.next();
                }
                // Polls every 500 ms, blocking the io thread until isSharedDataReady returns true.
                while (!isSharedDataReady()) {
                    LogUtils.debug("OpenState", "SharedData not retry");
                    Thread.sleep(500);
                }
                if (AuthenProxy.getInstance().isOssOpened()) {
                    LogUtils.debug("OpenState", "has open yet.");
                    // On this early return the player is not released, unlike after an open3 call.
                    e.onNext(AuthProxy2.getInstance());
                    return;
                }
                String result = AuthProxy2.getInstance().open3("", 30000);
                // Success is judged by querying AuthenProxy again after open3, not by parsing the
                // string it returned.
                boolean isOpen = AuthenProxy.getInstance().isOssOpened();
                LogUtils.debug("OpenState", "doAuthen: " + result);
                if (isOpen) {
                    if (player != null) {
                        player.release();
                    }
                    e.onNext(result);
                } else {
                    // On failure the returned JSON is parsed into a BesTVResult and stored in the
                    // inherited result field before the error is emitted.
                    OpenState.this.result = JsonUtils.ObjFromJson(result, BesTVResult.class);
                    if (player != null) {
                        player.release();
                    }
                    e.onError(new Exception("Open fail"));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        finish(player);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        notifyFailed(player);
                    }
                });
    }

    @HYSharedDataReadyAnnotation
    private boolean isSharedDataReady() {
        return true;
    }

}
