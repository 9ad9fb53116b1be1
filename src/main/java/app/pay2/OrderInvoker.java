/*
 * Closure handed to the pay-order aspect: run ignores its arguments and calls PayManager.doOrder
 * with the manager, AuthParam, timeout and join point held in the state array.
 */
package app.pay2;

import com.lanvezo.ott.proxy.authen.AuthParam;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OrderInvoker extends AroundClosure {

    public OrderInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // The index order here must match how PayManager.order packs the array.
        Object[] state = this.state;
        return PayManager.doOrder((PayManager) state[0],
                (AuthParam) state[1],
                Conversions.intValue(state[2]),
                (JoinPoint) state[3]);
    }
}
