/*
 * AspectJ around-closure whose run passes state[0] as the Launcher and state[1] as the join point
 * to Launcher.doOnResume, returning null.
 */
package app.launcher.tab;

import com.lanvezo.ott.launcher.Launcher;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LauncherSecondTask extends AroundClosure {

    public LauncherSecondTask(Object[] state){
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Launcher.doOnResume((Launcher) state[0], (JoinPoint) state[1]);
        return null;
    }
}
