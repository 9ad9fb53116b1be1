/*
 * Performs the operator open step on an IO thread and reports the outcome on the Android main
 * thread. The subscribe body first advances the player control, then either stops early when an
 * open flag is already set or calls handleOpenParam and judges success by the open flag read
 * afterwards. Any emitted value leads to finish, and any error, including an exception thrown
 * inside subscribe, leads to notifyFailed; both get the same player control.
 */
package app.auth;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import app.authen.AuthProxy2;
import app.media.AbstractTracer;
import app.player2.PlayerControl;
import state.LaunchState;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;

public class OperOpenTask extends AbstractTracer {
    public OperOpenTask() {
        super(LaunchState.OPER_OPEN);
    }

    @Override
    public void execute(final PlayerControl playerControl, Object... params) {
         Observable.create(new ObservableOnSubscribe<Object>() {
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                if (playerControl != null) {
                    playerControl.next();
                }
                // Either the OSS or the operator open flag counts as done, so the request is
                // skipped and the emitted value only serves to trigger finish.
                if (AuthenProxy.getInstance().isOssOpened() || AuthenProxy.getInstance().isOperOpened()) {
                    LogUtils.debug("OperOpenState", "has OssOpened or operOpened yet.", new Object[0]);
                    e.onNext(AuthProxy2.getInstance());
                    return;
                }
                String operOpenResult = AuthProxy2.getInstance().handleOpenParam("", 30000);
                // Success comes from the open flag after the call, not from the returned string,
                // which is only logged and parsed on failure.
                boolean result = AuthenProxy.getInstance().isOperOpened();
                LogUtils.debug("OperOpenState", "doAuthen: " + operOpenResult, new Object[0]);
                if (result) {
                    if (playerControl != null) {
                        playerControl.release();
                    }
                    e.onNext(operOpenResult);
                    return;
                }
                // The parsed result is stored in the inherited field before onError, so it is
                // already set when notifyFailed runs on the main thread.
                BesTVResult bitVersionEntity = (BesTVResult) JsonUtils.ObjFromJson(operOpenResult, BesTVResult.class);
                (OperOpenTask.this).result = bitVersionEntity;
                if (playerControl != null) {
                    playerControl.release();
                }
                e.onError(new Exception("OperOpen fail"));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            public void accept(Object o) throws Exception {
                (OperOpenTask.this).finish(playerControl);
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                (OperOpenTask.this).notifyFailed(playerControl);
            }
        });
    }

    @Override
    public boolean isSkippable() {
        return true;
    }
}
