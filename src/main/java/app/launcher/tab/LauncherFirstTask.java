/*
 * AspectJ around-closure whose run passes state[0] as the Launcher and state[1] as the join point
 * to Launcher.doOnPause, returning null.
 */
package app.launcher.tab;

import com.lanvezo.ott.launcher.Launcher;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LauncherFirstTask extends AroundClosure {

    public LauncherFirstTask(Object[] state){
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Launcher.doOnPause((Launcher) state[0], (JoinPoint) state[1]);
        return null;
    }
}
