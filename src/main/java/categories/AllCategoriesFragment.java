package categories;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.launcher.AllCategoryPresenter;

import app.launcher.tab.AllCategoryViewImpl;

/**
 * The "all categories" page of AllCategoriesActivity: AllCategoryViewImpl (title bar, category
 * grid, side bar) fed by an AllCategoryPresenter for the tabs of type "categories". Keys are
 * swallowed until the view's entry animation has finished; the menu key toggles the side bar.
 */
public class AllCategoriesFragment extends Fragment {

    private static final String TAB_TYPE_CATEGORIES = "categories";

    private AllCategoryViewImpl categoryView;
    private AllCategoryPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.all_categories_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new AllCategoryPresenter(TAB_TYPE_CATEGORIES);
        categoryView = new AllCategoryViewImpl();
        presenter.setCallback(categoryView);
        // The listener must be set before attachView, which asks it for the layout and the data.
        categoryView.setListener(presenter);
        categoryView.attachView(view, requireActivity());
    }

    @Override
    public void onDestroyView() {
        if (categoryView != null) {
            categoryView.detach();
        }
        super.onDestroyView();
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        if (categoryView != null) {
            categoryView.handleKey(keyCode, event);
        }
    }

    /** True while the page is still entering (its entry animation runs): the key is swallowed. */
    public boolean consumeKeyEvent() {
        return categoryView != null && categoryView.isReady();
    }
}
