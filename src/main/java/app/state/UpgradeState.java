/*
 * Launch step that completes immediately and checks for an upgrade in the background, handing the
 * answer back to the player later. getResult exposes the integer state once the background query
 * has delivered it through result2.
 */
package app.state;

import android.content.Context;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import app.media.AbstractTracer;
import app.player2.PlayerControl;
import state.LaunchState;
import app.upgrade3.UpgradeProxy;

public class UpgradeState extends AbstractTracer<Object, Integer> {

    /**
     * Holds the upgrade query result; it stays 0 until the delayed callback runs, so getResult
     * returns 0 before then.
     */
    public int result2;

    public UpgradeState() {
        super(LaunchState.UPGRADE);
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public void execute(final PlayerControl player, Object[] args) {
        LogUtils.debug("UpgradeState", "speed up doRealWork");
        // finish is called before the query is even scheduled, so the launch sequence does not
        // wait for the upgrade check.
        finish(player);
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                if (player != null) {
                    player.next();
                }
                Context context = GlobalContext.getInstance().getContext();
                long start = System.currentTimeMillis();
                LogUtils.debug("UpgradeState", "speed up upgrade state start " + start);
                int result = 0;
                try {
                    // A throwable from the query is mapped to result 10 instead of an error, so a
                    // query failure still reaches the success Consumer.
                    result = UpgradeProxy.getInstance().queryUpgradeState(context, false);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    result = 10;
                }
                long end = System.currentTimeMillis();
                LogUtils.debug("UpgradeState", "speed up upgrade state duration " + (end - start));
                e.onNext(result);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .delaySubscription(15, TimeUnit.SECONDS)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer i) throws Exception {
                        LogUtils.debug("UpgradeState", "speed up upgrade accept callback = " + player);
                        result2 = i;
                        if (player != null) {
                            // setMedia hands this state back to the player, which can then read
                            // the stored value through getResult.
                            player.setMedia(UpgradeState.this);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug("UpgradeState", "speed up upgrade error");
                    }
                });
    }

    @Override
    public Integer getResult() {
        return result2;
    }
}
