/*
 * Holds one lazily created instance each of the guide resolver and five guide states, and lets the
 * client replace the class used for any of them. Each getter returns its cached object. On the
 * first call it instantiates the registered override class reflectively; if none is registered or
 * creating it fails in any way, it falls back to the built-in default type. Overrides must be
 * registered before the matching getter first runs, because the cached object is not rebuilt.
 */
package app.guide;

import com.lanvezo.ott.utils.LogUtils;

import app.media.InitTracer;
import app.auth.OperLoginTask;
import app.auth.OperOpenTask;
import app.state.LoginState;
import app.state.OpenState;
import startup.flow.NextStateResolver;
import startup.flow.StateResolver;

/**
 * 状态注册器
 * <p>
 */
public enum GuideStateRegistry {
    /**
     * Enum constant, giving a single registry shared by all callers.
     */
    INSTANCE;

    /**
     * Each pair holds the cached object and the override class it is built from; the object stays
     * null until its getter first runs.
     */
    public StateResolver mGuideController = null;
    public Class mGuideControllerCls = null;

    public InitTracer mInitState = null;
    public Class mInitStateCls = null;

    public LoginState mLoginState = null;
    public Class mLoginStateCls = null;

    public OpenState mOpenState = null;
    public Class mOpenStateCls = null;

    public OperLoginTask mOperLoginState = null;
    public Class mOperLoginStateCls = null;

    public OperOpenTask mOperOpenState = null;
    public Class mOperOpenStateCls = null;

    GuideStateRegistry() {
    }

    /**
     * Creates the override through its no-argument constructor. Any Throwable, including a failed
     * cast when the class is not a StateResolver, is swallowed and yields null so the getter can
     * fall back.
     */
    public StateResolver BuildGuideControllerFromCls() {
        if (null != mGuideControllerCls) {
            try {
                return (StateResolver) mGuideControllerCls.newInstance();
            } catch (Throwable e) {
            }
        }
        return null;
    }

    /**
     * Same pattern: null when no class is set or it cannot be built as an InitTracer.
     */
    public InitTracer BuildInitStateFromCls() {
        if (null != mInitStateCls) {
            try {
                return (InitTracer) mInitStateCls.newInstance();
            } catch (Throwable e) {
            }
        }
        return null;
    }

    public LoginState BuildLoginStateFromCls() {
        if (null != mLoginStateCls) {
            try {
                return (LoginState) mLoginStateCls.newInstance();
            } catch (Throwable e) {
            }
        }
        return null;
    }

    public OpenState BuildOpenStateFromCls() {
        if (null != mOpenStateCls) {
            try {
                return (OpenState) mOpenStateCls.newInstance();
            } catch (Throwable e) {
            }
        }
        return null;
    }

    public OperLoginTask BuildOperLoginStateFromCls() {
        if (null != mOperLoginStateCls) {
            try {
                return (OperLoginTask) mOperLoginStateCls.newInstance();
            } catch (Throwable e) {
            }
        }
        return null;
    }

    public OperOpenTask BuildOperOpenStateFromCls() {
        if (null != mOperOpenStateCls) {
            try {
                return (OperOpenTask) mOperOpenStateCls.newInstance();
            } catch (Throwable e) {
            }
        }
        return null;
    }

    /**
     * Example: if setGuideController(X.class) was called first, the first call returns a new X and
     * caches it. If X has no usable no-argument constructor, a NextStateResolver is used instead,
     * and later calls return that same object.
     */
    public StateResolver getGuideController() {
        if (mGuideController == null) {
            mGuideController = BuildGuideControllerFromCls();
        }
        if (mGuideController == null) {
            mGuideController = new NextStateResolver();
        }
        LogUtils.debug("GuideControllerFactory use : " + mGuideController.getClass().getSimpleName());
        return mGuideController;
    }

    /**
     * Called from the GuideManager constructor, so an InitTracer override must be set before
     * GuideManager.getInstance first runs.
     */
    public InitTracer getInitState() {
        if (mInitState == null) {
            mInitState = BuildInitStateFromCls();
        }
        if (mInitState == null) {
            mInitState = new InitTracer();
        }
        LogUtils.debug("InitState use : " + mInitState.getClass().getSimpleName());
        return mInitState;
    }

    /**
     * Same lazy build-and-fallback; the log line names the concrete class that was chosen.
     */
    public LoginState getLoginState() {
        if (mLoginState == null) {
            mLoginState = BuildLoginStateFromCls();
        }
        if (mLoginState == null) {
            mLoginState = new LoginState();
        }
        LogUtils.debug("LoginState use : " + mLoginState.getClass().getSimpleName());
        return mLoginState;
    }

    public OpenState getOpenState() {
        if (mOpenState == null) {
            mOpenState = BuildOpenStateFromCls();
        }
        if (mOpenState == null) {
            mOpenState = new OpenState();
        }
        LogUtils.debug("OpenState use : " + mOpenState.getClass().getSimpleName());
        return mOpenState;
    }

    public OperLoginTask getOperLoginState() {
        if (mOperLoginState == null) {
            mOperLoginState = BuildOperLoginStateFromCls();
        }
        if (mOperLoginState == null) {
            mOperLoginState = new OperLoginTask();
        }
        LogUtils.debug("OperLoginState use : " + mOperLoginState.getClass().getSimpleName());
        return mOperLoginState;
    }

    public OperOpenTask getOperOpenState() {
        if (mOperOpenState == null) {
            mOperOpenState = BuildOperOpenStateFromCls();
        }
        if (mOperOpenState == null) {
            mOperOpenState = new OperOpenTask();
        }
        LogUtils.debug("OperOpenState use : " + mOperOpenState.getClass().getSimpleName());
        return mOperOpenState;
    }

    /**
     * A null class is ignored, so an override cannot be cleared through this setter. A class set
     * after getGuideController has cached an object is not used.
     */
    public void setGuideController(Class cls) {
        if (cls != null) {
            mGuideControllerCls = cls;
        }
    }

    /**
     * Same rules as setGuideController, applied to the initial state.
     */
    public void setInitState(Class cls) {
        if (cls != null) {
            mInitStateCls = cls;
        }
    }

    public void setLoginState(Class cls) {
        if (cls != null) {
            mLoginStateCls = cls;
        }
    }

    public void setOpenState(Class cls) {
        if (cls != null) {
            mOpenStateCls = cls;
        }
    }

    public void setOperLoginState(Class cls) {
        if (cls != null) {
            mOperLoginStateCls = cls;
        }
    }

    public void setOperOpenState(Class cls) {
        if (cls != null) {
            mOperOpenStateCls = cls;
        }
    }
}
