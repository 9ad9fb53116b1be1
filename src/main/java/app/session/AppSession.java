/*
 * Lazily creates a shared session: getInstance builds one only while the static field is null and
 * otherwise returns the stored object; new sessions start disabled.
 */
package app.session;

import java.util.LinkedList;

public class AppSession {
    public static AppSession instance;
    public boolean enabled;

    public static final AppSession getInstance() {
        if(instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    public AppSession() {
        new LinkedList();
        new LinkedList();
        new LinkedList();
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onEvent(AppEvent event) {
    }
}
