/*
 * Declares navigation to a page by id, with fallback activity, parameters, animation and a
 * validation callback, plus page tag, visibility and focus queries.
 */
package app.nav;

import androidx.fragment.app.FragmentActivity;

import app.settings.dialog.ParentValidatorDialog;

import com.lanvezo.ott.ui.model.NavParam;

public interface PageNavigator {
    void navigateToPage(FragmentActivity activity, String pageId, String defaultActivity, NavParam param, boolean animation, ParentValidatorDialog.ValidationCallback callback);
    String getPageTag();
    boolean isPageVisible();
    boolean isPageFocused();
}
