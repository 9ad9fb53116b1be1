/*
 * Exposes final references to the views of the programs info layout: a header, no-result texts, a
 * count and two focus-aware recycler views. ProgramsInfoBindingImpl fills them from its mapped
 * view array.
 */
package bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lanvezo.search.high.widget.BorderFocusTvRecyclerView;

public abstract class ProgramsInfoBinding extends ViewDataBinding {
  public final ImageView noResultLine;

  public final TextView noResultRootTitle;

  public final TextView noResultTitle;

  public final TextView programInfoCount;

  public final TextView programInfoRoot;

  public final RelativeLayout programsInfoHeader;

  public final BorderFocusTvRecyclerView programsRecyclerView;

  public final BorderFocusTvRecyclerView programsTextRecyclerView;

  /**
   * Arguments arrive in the order ProgramsInfoBindingImpl casts them from its array. Four
   * arguments are TextView and two are BorderFocusTvRecyclerView, so swapping two of the same type
   * still compiles but puts the wrong view in a field.
   */
  public ProgramsInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView noResultLine, TextView noResultRootTitle, TextView noResultTitle,
      TextView programInfoCount, TextView programInfoRoot, RelativeLayout programsInfoHeader,
      BorderFocusTvRecyclerView programsRecyclerView,
      BorderFocusTvRecyclerView programsTextRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noResultLine = noResultLine;
    this.noResultRootTitle = noResultRootTitle;
    this.noResultTitle = noResultTitle;
    this.programInfoCount = programInfoCount;
    this.programInfoRoot = programInfoRoot;
    this.programsInfoHeader = programsInfoHeader;
    this.programsRecyclerView = programsRecyclerView;
    this.programsTextRecyclerView = programsTextRecyclerView;
  }

}
