/*
 * Decides which DialogUtilsImpl the dialog code uses. A class registered through
 * setDialogUtilsClass is instantiated by reflection on the first getDialogUtils call. The base
 * DialogUtilsImpl singleton is used when no class is registered or the instantiation fails. The
 * result is cached, so a class registered after that first call is never used.
 */
package com.lanvezo.ott.ui.utils;

import com.lanvezo.ott.utils.LogUtils;

public enum DialogUtilsBuilder {
    INSTANCE;

    private DialogUtilsImpl mDialogUtils;
    private Class mClsDialogUtils;

    private DialogUtilsBuilder() {

    }

    public void setDialogUtilsClass(Class clsDialogUtils) {
        if (clsDialogUtils == null) {
            return;
        }
        // Only the first non-null class is kept. Later calls are ignored.
        if (mClsDialogUtils == null) {
            mClsDialogUtils = clsDialogUtils;
        }
    }

    public final DialogUtilsImpl createDialogUtils() {
        if (mClsDialogUtils != null) {
            try {
                // newInstance needs an accessible no-argument constructor. Any failure is printed
                // and the method returns null, which makes getDialogUtils fall back to the base
                // singleton.
                DialogUtilsImpl dialogUtils = (DialogUtilsImpl) mClsDialogUtils.newInstance();
                return dialogUtils;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public DialogUtilsImpl getDialogUtils() {
        if (mDialogUtils == null) {
            mDialogUtils = createDialogUtils();
        }
        if (mDialogUtils == null) {
            mDialogUtils = DialogUtilsImpl.getInstance();
        }

        if (mDialogUtils != null) {
            LogUtils.debug("DialogUtilsBuilder use " + mDialogUtils.getClass().getSimpleName());
        }
        return mDialogUtils;
    }
}
