/*
 * Shows the notice layout in a dialog using the notice_dialog style, with the default window
 * position. Closing the dialog in any way also finishes the Activity it was opened from. Both the
 * cancel and dismiss listeners go through closeDialog to finishActivity, and a cancel is followed
 * by a dismiss, so one close can call finish twice.
 */
package app.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.lanvezo.ott.baseservices.qcxj.R;

public class NoticeDialog extends Dialog
{
  public Context context;
  public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
  {
    public void onCancel(DialogInterface paramDialogInterface)
    {
      NoticeDialog.closeDialog(NoticeDialog.this);
    }
  };
  public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
  {
    public void onDismiss(DialogInterface paramDialogInterface)
    {
      NoticeDialog.closeDialog(NoticeDialog.this);
    }
  };

  public NoticeDialog(Context paramContext)
  {
    // Uses R.style.notice_dialog when no theme is given.
    this(paramContext, R.style.notice_dialog);
  }

  public static void closeDialog(NoticeDialog paramNoticeDialog)
  {
    paramNoticeDialog.finishActivity();
  }

  public NoticeDialog(Context paramContext, int paramInt)
  {
    super(paramContext, paramInt);
    this.context = paramContext;
    setContentView(((LayoutInflater)paramContext.getSystemService("layout_inflater")).inflate(R.layout.msgservice_notice_dialog, null));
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
