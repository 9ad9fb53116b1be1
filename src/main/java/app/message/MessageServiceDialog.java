/*
 * Shows the message-service layout in a dialog placed at the top centre of the screen. Closing the
 * dialog in any way also finishes the Activity it was opened from. The constructor inflates the
 * layout, moves the window and installs cancel and dismiss listeners. Both listeners go through
 * closeDialog to finishActivity.
 */
package app.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.lanvezo.ott.baseservices.qcxj.R;

public class MessageServiceDialog extends Dialog
{
  public Context context;
  public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
  {
    public void onCancel(DialogInterface paramDialogInterface)
    {
      // Android follows a cancel with a dismiss, so finishActivity can run twice for one close.
      MessageServiceDialog.closeDialog(MessageServiceDialog.this);
    }
  };
  public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
  {
    public void onDismiss(DialogInterface paramDialogInterface)
    {
      MessageServiceDialog.closeDialog(MessageServiceDialog.this);
    }
  };

  public MessageServiceDialog(Context paramContext)
  {
    // Uses R.style.dialog when no theme is given.
    this(paramContext, R.style.dialog);
  }

  public static void closeDialog(MessageServiceDialog paramMessageServiceDialog)
  {
    paramMessageServiceDialog.finishActivity();
  }

  public MessageServiceDialog(Context paramContext, int paramInt)
  {
    super(paramContext, paramInt);
    this.context = paramContext;
    setContentView(((LayoutInflater)paramContext.getSystemService("layout_inflater")).inflate(R.layout.msgservice_dialog, null));
    WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
    // The dialog sits at the top centre.
    localLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    // Passing the edited attributes back applies the new gravity to the window that is already
    // created.
    onWindowAttributesChanged(localLayoutParams);
    setOnCancelListener(this.cancelListener);
    setOnDismissListener(this.dismissListener);
  }

  /**
   * If the Context is not an Activity, the cast fails and the exception is swallowed, so closing
   * only hides the dialog.
   */
  public final void finishActivity()
  {
    try
    {
      ((Activity)this.context).finish();
    }
    catch (Exception localException)
    {
      // Ignored: the context may not be an Activity.
    }
  }
}
