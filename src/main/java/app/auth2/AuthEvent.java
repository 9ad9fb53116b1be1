/*
 * Named event carrying an authentication result and code, set by the constructor and readable
 * through public fields or getters.
 */
package app.auth2;

import com.lanvezo.ott.proxy.authen.AuthResult;

public class AuthEvent extends NamedEvent {
    public AuthResult authResult;
    public String authCode;

    public AuthEvent(String name, AuthResult authResult, String authCode) {
        super(name);
        this.authResult = authResult;
        this.authCode = authCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public AuthResult getAuthResult() {
        return authResult;
    }
}
