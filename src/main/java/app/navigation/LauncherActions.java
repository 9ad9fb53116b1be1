/*
 * Navigation commands a launcher can run; AppLauncher carries them out with intents.
 */
package app.navigation;

public interface LauncherActions {
    void openSearch();
    void openRecord();
    void openDiagnosis();
    void openFilter();
    void launchAction(String actionUri);
    void openCategories();
}
