/*
 * Sets a TextView's text only when the new value differs from the current one. Plain text is
 * compared character by character, and Spanned text is compared with equals.
 */
package app.textutil;

import android.text.Spanned;
import android.widget.TextView;

/**
 * 文本辅助类
 */

public class TextHelper {

    public static void setTextIfChanged(TextView textView, CharSequence text) {
        CharSequence oldValue = textView.getText();

        // Skips when the value is the same reference, or when the new value is null while the
        // current text is empty.
        if ((text != oldValue) && ((text != null) || (oldValue.length() != 0))
                && ((text instanceof Spanned) ? !text.equals(oldValue) : areDifferent(text, oldValue))) {
            textView.setText(text);
        }
    }

    /**
     * Returns true when exactly one side is null, false when both are null, and otherwise compares
     * length then each char. Example: "abc" vs "abd" differ at index 2. Spans are ignored.
     */
    public static boolean areDifferent(CharSequence lhs, CharSequence rhs) {
        if (lhs == null ^ rhs == null) {
            return true;
        }
        if (lhs == null) {
            return false;
        }

        final int length = lhs.length();
        if (length != rhs.length()) {
            return true;
        }

        for (int i = 0; i < length; i++) {
            if (lhs.charAt(i) != rhs.charAt(i)) {
                return true;
            }
        }
        return false;
    }

}
