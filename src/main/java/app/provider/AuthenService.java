/*
 * Initializable service that supplies the current user's profile.
 */
package app.provider;

import com.lanvezo.ott.proxy.authen.UserProfile;

public interface AuthenService extends Initializable {

    UserProfile getUserProfile();

}
