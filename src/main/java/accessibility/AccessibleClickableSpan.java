/*
 * Text span that turns a click into an accessibility action on a host node, tagged with the span's
 * own id.
 */
package accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibleClickableSpan extends ClickableSpan {

    public final int spanId;

    public final AccessibilityNodeInfoCompat host;

    public final int actionId;

    public AccessibleClickableSpan(int spanId, AccessibilityNodeInfoCompat host, int actionId) {
        this.spanId = spanId;
        this.host = host;
        this.actionId = actionId;
    }
    
    @Override
    public void onClick(View widget) {
        Bundle arguments = new Bundle();
        // The id travels under this key so whoever handles actionId on the host can tell which
        // span was clicked.
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        host.performAction(actionId, arguments);
    }       
}
