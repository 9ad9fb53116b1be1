/*
 * Base for launch-stage tracers that hold a LaunchState, a readiness flag, a result and a link to
 * the next Tracer. run sets running, calls the subclass's execute and logs the time taken. A
 * subclass ends with finish, which clears running and calls notifyDone (pause by default), or
 * notifyFailed, which clears running and resumes playback.
 */
package app.media;

import com.lanvezo.ott.utils.LogUtils;

import app.player2.PlayerControl;
import state.LaunchState;

public abstract class AbstractTracer<T, R> implements Tracer<T, R> {
    /**
     * Only finish or notifyFailed clear this, so it stays true while work started by execute goes
     * on asynchronously.
     */
    public boolean running = false;
    public Object result;
    public boolean ready = false;
    public final LaunchState stage;
    public Tracer next;

    public AbstractTracer(LaunchState stage) {
        this.stage = stage;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public final Tracer getNext() {
        return next;
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * synchronized covers only the call to execute, and the logged time measures only its
     * synchronous part.
     */
    @Override
    public synchronized void run(final PlayerControl player, T... args) {
        long start = System.currentTimeMillis();
        LogUtils.debug("StartTracer", "开始执行" + getClass().getName());
        running = true;
        execute(player, args);
        LogUtils.debug("StartTracer", "结束执行" + getClass().getName() + " 耗时" + (System.currentTimeMillis() - start));
    }

    public abstract void execute(final PlayerControl player, T... args);

    @Override
    public final void setNext(Tracer tracer) {
        next = tracer;
    }

    @Override
    public R getResult() {
        return (R) result;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public LaunchState getStage() {
        return stage;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    public final void notifyFailed(PlayerControl player) {
        running = false;
        if (player!=null) {
            player.play();
        }
    }

    public final void finish(PlayerControl player) {
        running = false;
        notifyDone(player);
    }

    public void notifyDone(PlayerControl player) {
        if (player!=null) {
            player.pause();
        }
    }

}
