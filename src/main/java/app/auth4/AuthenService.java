/*
 * Contract for the authentication back end that AuthenManager delegates to. Each operation takes
 * an opaque context and a delayedUnit and returns a BesTVResult, which the manager may pass
 * through convertResult.
 */
package app.auth4;

import com.lanvezo.ott.beans.BesTVResult;

public interface AuthenService {

    BesTVResult open(Object context, int delayedUnit);

    BesTVResult operOpen(Object context, int delayedUnit);

    BesTVResult operLogin(Object context, int delayedUnit);

    BesTVResult login(Object context, int delayedUnit);

    BesTVResult changeDevice(Object context, int delayedUnit);

    BesTVResult changeUserPwd(Object context, int delayedUnit);

    BesTVResult updateOperToken(Object context, int delayedUnit);

    BesTVResult updateErrCodeMapping(Object context, int delayedUnit);

    BesTVResult bindAccount(Object context, int delayedUnit);

    BesTVResult unBindAccount(Object context, int delayedUnit);
}
