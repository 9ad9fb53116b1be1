package valtaria.presenter;

import android.graphics.drawable.Drawable;

import androidx.leanback.widget.Action;

/** A tab action that shows its own title (the item's extra) instead of the label. */
public class TitledAction extends Action {
    private final String title;

    public TitledAction(long id, CharSequence label1, CharSequence label2, Drawable icon, String title) {
        super(id, label1, label2, icon);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
