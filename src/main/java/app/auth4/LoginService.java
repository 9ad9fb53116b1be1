/*
 * Single-operation contract for a login call returning a BesTVResult.
 */
package app.auth4;

import com.lanvezo.ott.beans.BesTVResult;

public interface LoginService {

    BesTVResult login(Object context, int delayedUnit);
}
