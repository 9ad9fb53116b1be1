/*
 * Stand-in for the data-binding library's TextView adapter (databinding-adapters isn't served here):
 * the one member the tree's bindings call.
 */
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /** Sets the text unless it is already shown, so a rebind doesn't reset the cursor or the layout. */
    public static void setText(TextView view, CharSequence text) {
        if (!TextUtils.equals(view.getText(), text)) {
            view.setText(text);
        }
    }
}
