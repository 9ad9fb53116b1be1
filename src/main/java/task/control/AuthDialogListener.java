package task.control;

/**
 * Answer of the user to a play/auth error dialog (DialogMediator.showActionDialog): the confirm
 * button or cancel/back.
 */
public interface AuthDialogListener {
    void onConfirm();

    void onCancel();
}
