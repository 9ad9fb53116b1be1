/*
 * Single-method contract for placing an order with auth parameters and a timeout.
 */
package app.pay2;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;

public interface OrderApi {
    BesTVResult order(AuthParam inParam, int timeout);
}
