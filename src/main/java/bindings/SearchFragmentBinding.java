/*
 * Gives the search screen direct, final references to its views. The left side holds the program
 * and person radio buttons, the input text, the pinyin result button and the on-screen keyboard;
 * the right side holds the keyword, hot-program and tag lists. Two parts, pinyinChooseStub and
 * programsInfoStub, are view stubs wrapped in ViewStubProxy, so their views exist only after
 * inflation. SearchFragmentBindingImpl fills every field from its mapped view array.
 */
package bindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.lanvezo.ott.voice.view.BestvButton;
import com.lanvezo.ott.voice.view.BestvRadioButton;
import com.lanvezo.search.high.widget.BorderFocusTvRecyclerView;
import com.lanvezo.search.high.widget.SavedFocusLinearLayout;
import com.lanvezo.search.high.widget.SavedFocusTvRecyclerView;
import com.lanvezo.search.high.widget.SearchGridLayout;

public abstract class SearchFragmentBinding extends ViewDataBinding {
  public final BestvButton clearButton;

  public final BestvButton deleteButton;

  public final LinearLayout deleteRoot;

  public final SavedFocusLinearLayout historySearchLayout;

  public final BorderFocusTvRecyclerView hotProgramsRecyclerView;

  public final SearchGridLayout keyboardRoot;

  public final BestvButton keyboardSwitchButton;

  public final ConstraintLayout keywordsRoot;

  public final SavedFocusTvRecyclerView keywordsRecyclerView;

  public final TextView keywordsTitle;

  public final LinearLayout leftRoot;

  public final BestvRadioButton personNameButton;

  /**
   * Wraps a ViewStub, so the stub's inflated views and child binding are reachable through the
   * proxy only after inflation; before then getBinding returns null.
   */
  public final ViewStubProxy pinyinChooseStub;

  public final BestvButton pinyinResultButton;

  public final BestvRadioButton programNameButton;

  /**
   * Follows the same deferred rule as pinyinChooseStub. Once its stub is inflated,
   * SearchFragmentBindingImpl.executeBindings also runs the pending bindings of the child binding
   * it holds.
   */
  public final ViewStubProxy programsInfoStub;

  public final FrameLayout programsRoot;

  public final RelativeLayout rightFullscreenRoot;

  /**
   * This is slot 0 of the mapped array, the root the whole layout was inflated into; the subclass
   * clears its tag and registers the binding on it.
   */
  public final ConstraintLayout rootLayout;

  public final ImageView scrollArrow;

  public final TextView searchEditText;

  public final TextView searchNoHotInfo;

  public final TextView searchNoTop10;

  public final FrameLayout tagsRoot;

  public final SavedFocusTvRecyclerView tagsRecyclerView;

  /**
   * Parameter order must match the cast order in SearchFragmentBindingImpl. Many arguments share a
   * type (four BestvButton, four TextView, several layouts), so a swap still compiles and silently
   * puts the wrong view in a field.
   */
  public SearchFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioGroup categoryRoot, BestvButton clearButton, BestvButton deleteButton,
      LinearLayout deleteRoot, RelativeLayout editTextRoot,
      SavedFocusLinearLayout historySearchLayout, BorderFocusTvRecyclerView hotProgramsRecyclerView,
      SearchGridLayout keyboardRoot, BestvButton keyboardSwitchButton, FrameLayout keywordRoot,
      ConstraintLayout keywordsRoot, SavedFocusTvRecyclerView keywordsRecyclerView,
      TextView keywordsTitle, LinearLayout leftRoot, BestvRadioButton personNameButton,
      ViewStubProxy pinyinChooseStub, BestvButton pinyinResultButton,
      BestvRadioButton programNameButton, ViewStubProxy programsInfoStub,
      FrameLayout programsRoot, RelativeLayout rightFullscreenRoot, ConstraintLayout rootLayout,
      ImageView scrollArrow, TextView searchEditText, TextView searchNoHotInfo,
      TextView searchNoTop10, FrameLayout tagsRoot,
      SavedFocusTvRecyclerView tagsRecyclerView, ImageView titleLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearButton = clearButton;
    this.deleteButton = deleteButton;
    this.deleteRoot = deleteRoot;
    this.historySearchLayout = historySearchLayout;
    this.hotProgramsRecyclerView = hotProgramsRecyclerView;
    this.keyboardRoot = keyboardRoot;
    this.keyboardSwitchButton = keyboardSwitchButton;
    this.keywordsRoot = keywordsRoot;
    this.keywordsRecyclerView = keywordsRecyclerView;
    this.keywordsTitle = keywordsTitle;
    this.leftRoot = leftRoot;
    this.personNameButton = personNameButton;
    this.pinyinChooseStub = pinyinChooseStub;
    this.pinyinResultButton = pinyinResultButton;
    this.programNameButton = programNameButton;
    this.programsInfoStub = programsInfoStub;
    this.programsRoot = programsRoot;
    this.rightFullscreenRoot = rightFullscreenRoot;
    this.rootLayout = rootLayout;
    this.scrollArrow = scrollArrow;
    this.searchEditText = searchEditText;
    this.searchNoHotInfo = searchNoHotInfo;
    this.searchNoTop10 = searchNoTop10;
    this.tagsRoot = tagsRoot;
    this.tagsRecyclerView = tagsRecyclerView;
  }

}
