package startup;

import android.content.Context;

import com.lanvezo.ott.baseservices.MyApplication;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure of MyApplication.afterMultiDex: carries its arguments into the aspect's around
 * advice and runs the original body when the advice proceeds.
 */
public class JoinPointLinker extends AroundClosure {
    public JoinPointLinker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The state order MyApplication, Context, JoinPoint must match the array built in
        // afterMultiDex.
        MyApplication.onAfterMultiDex_aroundBody0((MyApplication) this.state[0], (Context) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
