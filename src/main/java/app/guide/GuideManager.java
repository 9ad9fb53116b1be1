/*
 * Drives a client-side startup guide as a chain of Tracer states, with one shared instance reached
 * through getInstance. doGuide registers a PlayerListener and calls doWork, which broadcasts the
 * current state, checks the network for skippable states, and runs the state with the earlier
 * state's result, passing this object as its control. play and pause ask the resolver for the next
 * state and run again. Listeners are held weakly and receive every progress, failure and
 * connectivity event. Offline skippable states are retried on a Handler, and connectivity changes
 * arrive from InternetStateNotifier through onInternetStatusChanged.
 */
package app.guide;

import android.os.Handler;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.net.InternetStateNotifier;

import app.media.Tracer;
import app.player2.PlayerControl;
import app.player2.PlayerListener;
import startup.flow.StateResolver;
import state.LaunchState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 初始系列管理类客户端调用使用
 */
public class GuideManager implements PlayerControl,
        InternetStateNotifier.InternetStateListener{

    /**
     * Created lazily by getInstance; creating it also subscribes it to InternetStateNotifier.
     */
    public static GuideManager instance;

    /**
     * Weak references, so this list does not keep registered listeners alive; every broadcast
     * skips references that have been cleared.
     */
    public final List<WeakReference<PlayerListener>> guideListeners;
    public Tracer currentState;
    public StateResolver guideController;
    /**
     * Consecutive offline retries of a skippable state; reset to 0 once doWork gets past the
     * network check.
     */
    public int retryCount = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * scheduled retries run on that thread, and that thread must have a Looper.
     */
    public final Handler handler = new Handler();


    public static GuideManager getInstance() {
        if(instance==null){
            instance = new GuideManager();
        }
        return instance;
    }

    /**
     * The initial state is installed while currentState is still null, so setState takes it as is
     * with no back link.
     */
    public GuideManager() {
        setState(GuideStateRegistry.INSTANCE.getInitState());
        guideListeners = new ArrayList<WeakReference<PlayerListener>>();
        InternetStateNotifier.INSTANCE.addListener(this);
    }

    /**
     * Does nothing; moving on goes through play or pause.
     */
    @Override
    public void next() {
    }

    /**
     * When the current state is ready the flow moves on. Otherwise the four login and open stages
     * are reported to listeners through onMediaStarted, and any other stage is run again through
     * doWork.
     */
    @Override
    public void play() {
     if (currentState.isReady()) {
         advanceState();
     } else {
         LogUtils.error("GuideManager", "fail state = "+currentState.getStage(), new Object[0]);
         if((currentState.getStage()==LaunchState.OPER_OPEN)||(currentState.getStage()==LaunchState.OPER_LOGIN)||(currentState.getStage()==LaunchState.OPEN)||(currentState.getStage()==LaunchState.LOGIN)) {
             for (WeakReference<? extends PlayerListener> listenerRef:guideListeners
                  ) {
                 PlayerListener listener = listenerRef.get();
                 if (listener != null) {
                        listener.onMediaStarted(currentState);
                    } else {
                        LogUtils.error("GuideManager", "onFailed guideUiListener is null.", new Object[0]);
                    }
             }
         } else {
             doWork();
         }
     }
    }

    /**
     * Moves on without checking isReady, unlike play.
     */
    @Override
    public void pause() {
        advanceState();
    }

    /**
     * Ends the guide by calling onError on each live listener; currentState and retryCount are
     * left as they are.
     */
    @Override
    public void stop() {
             LogUtils.debug("GuideManager", "onGuideFinished", new Object[0]);
             for (WeakReference<? extends PlayerListener> listenerRef : guideListeners) {
                 PlayerListener listener = listenerRef.get();
                 LogUtils.debug("GuideManager", "onGuideFinished listener = " + listener, new Object[0]);
                 if (listener != null) {
                     listener.onError();
                 }
             }
    }

    /**
     * Forwards the given tracer to each live listener through onMediaPrepared.
     */
    @Override
    public void setMedia(Tracer tracer) {
        for (WeakReference<? extends PlayerListener> listenerRef : guideListeners) {
            PlayerListener listener = listenerRef.get();
            if (listener != null) {
                listener.onMediaPrepared(tracer);
            }
        }
    }

    /**
     * Re-broadcasts the current state through setMedia and tears nothing down.
     */
    @Override
    public void release() {
        setMedia(currentState);
    }

    /**
     * 将listener加入guideListeners中
     * @param listener
     * @return true,该listener已在列表中
     */
    public boolean addGuideListener(PlayerListener listener) {
        // Matches by equals against each referent, so a listener whose reference was cleared is
        // not matched and the new one is appended. The listener must be non-null once the list has
        // entries.
        boolean containAlready = false;

        if (guideListeners != null) {
            for (WeakReference<PlayerListener> listenerRef : guideListeners) {
                if (listener.equals(listenerRef.get())) {
                    containAlready = true;
                    break;
                }
            }

            if (!containAlready) {
                guideListeners.add(new WeakReference<>(listener)); //加入新的listener
            }
        }
        LogUtils.debug("GuideManager", "addGuideListener = " + listener + " containAlready = "+containAlready, new Object[0]);
        return containAlready;
    }


    /**
     * Posts one delayed doWork per call through handler; a call made while a retry is still
     * pending adds another post rather than replacing it.
     */
    public final void scheduleRetry() {
        LogUtils.debug("GuideManager", "delayDoWork: retry time = " + retryCount, new Object[0]);

        // Counted before posting. doWork stops retrying when the count equals 3, so an offline
        // skippable state gets three retries 3000 ms apart, about 9 s, before
        // notifyInternetError(false). A doWork pass that gets past the network check resets the
        // count.
        retryCount++;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                doWork();
            }
        }, 3000);
    }

    /**
     * 开始Guide流程
     * @param listener
     */
    public void doGuide(PlayerListener listener) {
        // A null listener ends the call before anything runs; a listener that is already
        // registered is not added twice, but doWork still runs.
        LogUtils.debug("StartTracer", "开始Guide流程", new Object[0]);
        LogUtils.debug("GuideManager", "doGuide listener = " + listener, new Object[0]);
        if (listener == null) {
            return;
        }

        addGuideListener(listener);
        doWork();
    }

    public final void doWork() {
        // Listeners get onMediaFinished with the current state before every pass, including passes
        // that end in a retry or a network error.
        notifyListenersBeforeWork();
        Object prevResult = null;
        LogUtils.debug("GuideManager", "speed up doWork: isWorking = " + currentState.isRunning() + " state = " + currentState, new Object[0]);

        // Only skippable states wait for the network; others run even when offline. Example: with
        // retryCount at 2, this pass posts the third retry, and the next pass sees 3 and reports
        // the error without posting again. The count stays at 3, so every later offline pass
        // reports at once until one gets past this check.
        if (currentState.isSkippable() && !isNetworkAvailable()) {
            //尝试重新执行
            if (retryCount == 3) {
                //通知网络错误
                notifyInternetError(false);
            } else {
                scheduleRetry();
            }
            return;
        }
        retryCount = 0;

        // setState links a newly installed tracer's next to the state it replaced, so getNext
        // returns the earlier state and its result is handed on. The initial state has no link and
        // gets null.
        Tracer preState = currentState.getNext();
        if (preState != null) {
            prevResult = preState.getResult();
        }
        // A state that is already running is not started a second time, so repeated doWork calls,
        // such as stacked retries, do not overlap its work.
        if (!currentState.isRunning()) {
            currentState.run(this, prevResult);
        }
    }

    /**
     * The resolver is fetched from the registry once and kept; later registry changes do not reach
     * it.
     */
    public final void ensureGuideController() {
        if (guideController == null) {
            guideController = GuideStateRegistry.INSTANCE.getGuideController();
        }
    }

    public final boolean isNetworkAvailable() {
        return NetworkUtils.isInternetAvailable(GlobalContext.getInstance().getContext());
    }

    /**
     * A lost connection is not reported once the stage is GUIDE_DONE; a restored connection (true)
     * is always broadcast through onMediaChanged.
     */
    public final void notifyInternetError(boolean isInternetConnected) {
        LogUtils.debug("GuideManager", "notifyInternetError: isInternetConnected = " + isInternetConnected, new Object[0]);

        if (!isInternetConnected) {
            if (currentState.getStage() == LaunchState.GUIDE_DONE) {
                //引导已完成时不通知断网
                return;
            }
        }
        for (WeakReference<? extends PlayerListener> listenerRef : guideListeners) {
            PlayerListener listener = listenerRef.get();
            if (listener != null) {
                listener.onMediaChanged(currentState, isInternetConnected);
            }
        }
    }

    public final void notifyListenersBeforeWork() {
        for (WeakReference<? extends PlayerListener> listenerRef : guideListeners) {
            PlayerListener listener = listenerRef.get();
            if (listener != null) {
                listener.onMediaFinished(currentState);
            }
        }
    }

    /**
     * Synchronized on this instance. Asks the resolver for the state after the current one and
     * offers it to setState, then runs whatever is current afterwards, which is the old state if
     * setState kept it.
     */
    public final synchronized void advanceState() {
        ensureGuideController();
        setState(guideController.resolveNext(currentState));
        doWork();
    }

    /**
     * Locks the list itself and searches from the end. It removes only the first match found and
     * clears that reference too; a null listener leaves the list unchanged.
     */
    public void removeGuideListener(PlayerListener listener) {
        synchronized (guideListeners) {
            LogUtils.debug("GuideManager", "removeGuideUIListener before listener = " + guideListeners.size(), new Object[0]);
            if (listener != null && guideListeners != null) {
                for (int i = guideListeners.size() - 1; i >= 0; --i) {
                    WeakReference<PlayerListener> listenerRef = guideListeners.get(i);
                    if (listener.equals(listenerRef.get())) {
                        listenerRef.clear();
                        guideListeners.remove(listenerRef);
                        break;
                    }
                }
            }
            LogUtils.debug("GuideManager", "removeGuideUIListener after listener = " + guideListeners.size(), new Object[0]);
        }
    }

    /**
     * Every connectivity change, up or down, goes to notifyInternetError with the same flag.
     */
    @Override
    public void onInternetStatusChanged(boolean isInternetConnected) {
        LogUtils.debug("GuideManager", "onInternetStatusChanged: internetConnected = " + isInternetConnected, new Object[0]);
        notifyInternetError(isInternetConnected);
    }

    /**
     * Replaces the state only when none is set or the current one is not ready, and links the new
     * tracer back to the old one. When the current state is ready, the call leaves everything
     * unchanged.
     */
    public final void setState(final Tracer tracer) {
        if (currentState == null) {
            currentState = tracer;
        } else if (!currentState.isReady()) {
            tracer.setNext(currentState);
            currentState = tracer;
        }
    }

}
