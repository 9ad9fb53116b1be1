/*
 * Performs the operator login step on an IO thread and reports the outcome on the Android main
 * thread. The subscribe body first advances the player control, then either stops early when a
 * login flag is already set or makes the service-info request and judges success by the login flag
 * read afterwards. Any emitted value leads to finish, and any error, including an exception thrown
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

public class OperLoginTask extends AbstractTracer {
    public OperLoginTask() {
        super(LaunchState.OPER_LOGIN);
    }

    @Override
    public void execute(final PlayerControl playerControl, Object... params) {
         Observable.create(new ObservableOnSubscribe<Object>() {
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                if (playerControl != null) {
                    playerControl.next();
                }
                // Either the OSS or the operator login flag counts as done, so the request is
                // skipped and the emitted value only serves to trigger finish.
                if (AuthenProxy.getInstance().isOssLogined() || AuthenProxy.getInstance().isOperLogined()) {
                    LogUtils.debug("OperLoginState", "has OssLogined or operLogined yet.", new Object[0]);
                    e.onNext(AuthProxy2.getInstance());
                    return;
                }
                String operLoginResult = AuthProxy2.getInstance().getServiceInfo("", 30000);
                // Success comes from the login flag after the call, not from the returned string,
                // which is only logged and parsed on failure.
                boolean result = AuthenProxy.getInstance().isOperLogined();
                LogUtils.debug("OperLoginState", "doAuthen: " + operLoginResult, new Object[0]);
                if (result) {
                    if (playerControl != null) {
                        playerControl.release();
                    }
                    e.onNext(operLoginResult);
                    return;
                }
                // The parsed result is stored in the inherited field before onError, so it is
                // already set when notifyFailed runs on the main thread.
                BesTVResult bitVersionEntity = (BesTVResult) JsonUtils.ObjFromJson(operLoginResult, BesTVResult.class);
                (OperLoginTask.this).result = bitVersionEntity;
                if (playerControl != null) {
                    playerControl.release();
                }
                e.onError(new Exception("OperLogin fail"));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            public void accept(Object o) throws Exception {
                (OperLoginTask.this).finish(playerControl);
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                (OperLoginTask.this).notifyFailed(playerControl);
            }
        });
    }

    @Override
    public boolean isSkippable() {
        return true;
    }
}
