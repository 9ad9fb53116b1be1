/*
 * Holds final references to the views of a poster item layout so callers reach them without
 * lookups by id. PosterItemBindingImpl fills them by casting entries of the array it maps from the
 * inflated view tree.
 */
package bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lanvezo.ott.voice.view.BestvRelativeLayout;
import com.lanvezo.ott.voice.view.VoiceTagTextView;
import com.lanvezo.widget.FocusBackgroundView;

public abstract class PosterItemBinding extends ViewDataBinding {
  public final FocusBackgroundView focusBackground;

  public final VoiceTagTextView itemPosterTitle;

  public final TextView posterHeadScore;

  public final ImageView posterImage;

  public final BestvRelativeLayout rootLayout;

  public final TextView sourceText;

  /**
   * _localFieldCount tells ViewDataBinding how many observed variables to track.
   * PosterItemBindingImpl passes 0, so no variable change ever triggers a rebind.
   */
  public PosterItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FocusBackgroundView focusBackground, VoiceTagTextView itemPosterTitle,
      ImageView leftDownConner, ImageView leftUpConner, TextView posterHeadScore,
      ImageView posterImage, BestvRelativeLayout rootLayout, ImageView rightDownConner,
      ImageView rightUpConner, TextView sourceText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.focusBackground = focusBackground;
    this.itemPosterTitle = itemPosterTitle;
    this.posterHeadScore = posterHeadScore;
    this.posterImage = posterImage;
    this.rootLayout = rootLayout;
    this.sourceText = sourceText;
  }

}
