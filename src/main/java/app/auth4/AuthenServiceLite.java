/*
 * Declares a reduced set of the AuthenService operations with identical signatures, leaving out
 * operOpen, operLogin, changeDevice and unBindAccount.
 */
package app.auth4;

import com.lanvezo.ott.beans.BesTVResult;

public interface AuthenServiceLite {


    BesTVResult open(Object context, int delayedUnit);

    BesTVResult login(Object context, int delayedUnit);

    BesTVResult changeUserPwd(Object context, int delayedUnit);

    BesTVResult updateOperToken(Object context, int delayedUnit);

    BesTVResult updateErrCodeMapping(Object context, int delayedUnit);

    BesTVResult bindAccount(Object context, int delayedUnit);

}
