/*
 * Builds toasts from the msgservice_toast layout, placed in the top-right corner with zero offset,
 * with optional text in toast_text. Toasts are tracked in a static table keyed by string.
 * showIfAbsent creates and shows a toast only when its key has no entry, and cancelByKey passes
 * the key to the stored toast's removeToast. Both static entry points lock on the class, so the
 * lookup and the action that follows cannot interleave between threads.
 */
package app.message;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.baseservices.qcxj.R;

import java.util.Hashtable;

/**
 * Toast with a custom layout, pinned to the top-right corner.
 */
public class MessageToast extends Toast
{
  /**
   * Hashtable rejects null keys, so passing a null key to cancelByKey or showIfAbsent throws
   * NullPointerException.
   */
  public static Hashtable<String, MessageToast> toastsByKey = new Hashtable<>();

  public MessageToast(Context paramContext)
  {
    super(paramContext);
    View localView = createToastView(paramContext);
    setView(localView);
    setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
  }

  public static View createToastView(Context paramContext)
  {
    return ((LayoutInflater)paramContext.getSystemService("layout_inflater")).inflate(R.layout.msgservice_toast, null);
  }

  public static synchronized void cancelByKey(String paramString)
  {
    MessageToast localMessageToast = toastsByKey.get(paramString);
    if (localMessageToast != null)
      localMessageToast.removeToast(paramString);
  }

  /**
   * For example, if key "a" already has an entry, the call does nothing and the new text is
   * discarded.
   */
  public static synchronized void showIfAbsent(Context paramContext, String key, String text)
  {
    if (toastsByKey.get(key) == null)
    {
      new MessageToast(paramContext, text).showToast(key);
    }
  }

  public MessageToast(Context paramContext, String paramString)
  {
    super(paramContext);
    View localView = createToastView(paramContext);
    ((TextView)localView.findViewById(R.id.toast_text)).setText(paramString);
    setView(localView);
    setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
  }

  public final void removeToast(String paramString)
  {
  }

  public final void showToast(String paramString)
  {
  }
}
