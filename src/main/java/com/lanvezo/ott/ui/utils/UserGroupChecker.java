/*
 * Reports whether the user group in the authentication service's profile changed since the
 * previous check, remembering the latest value.
 */
package com.lanvezo.ott.ui.utils;

import android.text.TextUtils;

import app.provider.ServiceLocator;

public enum  UserGroupChecker {
    INSTANCE;
    private String mUserGroup;
    private UserGroupChecker() {
    }

    public synchronized boolean checkUserGroup(){
        boolean ret = false;
        try {
            String userGroup = ServiceLocator.getInstance().getAuthenService().getUserProfile().getUserGroup();
            // The first call returns false because no earlier group is stored; an empty group or
            // an exception also gives false.
            if(!TextUtils.isEmpty(userGroup) && !TextUtils.isEmpty(mUserGroup) && !userGroup.equals(mUserGroup)){
                ret = true;
            }
            mUserGroup = userGroup;
        } catch (Exception e) {
        }
        return ret;
    }
}
