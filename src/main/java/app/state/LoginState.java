/*
 * Launch step that logs the device in to OSS unless it already is, ending the step with finish or
 * notifyFailed. The login runs on an io thread, and its outcome is delivered on the Android main
 * thread.
 */
package app.state;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.utils.LauncherPrefs;
import com.lanvezo.ott.utils.LogUtils;

import app.countdown2.TabDataHolderV2;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import app.media.AbstractTracer;
import app.player2.PlayerControl;
import state.LaunchState;

public class LoginState extends AbstractTracer {

    public LoginState() {
        super(LaunchState.LOGIN);
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public void execute(final PlayerControl player, Object[] args) {
        // Already logged in: the step completes at once and releases the player without any
        // network call.
        if (AuthenProxy.getInstance().isOssLogined()) {
            finish(player);
            if (player != null) {
                player.release();
            }
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                player.next();
                // The result is stored in the inherited result field before success is checked, so
                // it is also set when login fails.
                result = AuthenProxy.getInstance().ossLogin();
                if (((BesTVResult) result).isSuccessed()) {
                    String userGroup = AuthenProxy.getInstance().getUserProfile().getUserGroup();
                    String lastUserGroup = LauncherPrefs.getUserGroup();
                    LogUtils.debug("LoginState", "do after login: " + userGroup + " last user group = " + lastUserGroup);
                    // A non-empty user group that differs from the stored one is persisted and all
                    // saved tabs are cleared, so tab data cached for the previous group is not
                    // reused; an empty group leaves both unchanged.
                    if (!TextUtils.isEmpty(userGroup) && !TextUtils.equals(userGroup, lastUserGroup)) {
                        LauncherPrefs.setUserGroup(userGroup);
                        TabDataHolderV2.Companion.getInstance().clearAllSavedTabs();
                    }
                    e.onNext(result);
                } else {
                    // A failed login becomes an error, so the second Consumer calls notifyFailed;
                    // that path does not release the player.
                    e.onError(new Exception("login fail"));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        finish(player);
                        if (player != null) {
                            player.release();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        notifyFailed(player);
                    }
                });
    }

}
