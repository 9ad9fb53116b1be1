/*
 * Callback reporting a toggle's new on or off state.
 */
package app.navigation;

public interface ToggleListener {

    void onToggle(boolean isToggled);
}
