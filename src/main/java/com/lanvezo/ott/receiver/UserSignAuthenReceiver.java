/*
 * Reacts to two broadcasts about the signed-in user. A status broadcast copies the account, user
 * id and phone number into the auth config and the terminal data cache. A member-info broadcast
 * stores only the member part of a JSON payload in the cache. Both paths then notify observers of
 * the user-profile content URI.
 */
package com.lanvezo.ott.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.proxy.authen.MemberInfoFromWag;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import app.config.ConfigManager;

public class UserSignAuthenReceiver extends BroadcastReceiver {
	
	private static final String TAG = "UserSignAuthenReceiver";

    /**
     * Passing null as the observer means no registered observer is skipped.
     */
    public void notifyUserProfileChanged(Context context) {
    	LogUtils.debug(TAG, "notify user-profile changed", new Object[0]);
        Uri localUri = Uri.parse("content://com.lanvezo.ott.qcxj.provider.user/userprofile");
        ContentResolver localContentResolver = context.getContentResolver();
        localContentResolver.notifyChange(localUri, null);
    }

    /**
     * Re-serialises only the member object and caches it. If parsing yields null, getMember
     * throws, and the catch in onReceive absorbs the error. Unlike handleUserStatus, this path
     * does not call saveToLocal.
     */
    public final void updateMemberInfo(Context context, String json) {
        MemberInfoFromWag localMemberInfoFromWag = JsonUtils
                .ObjFromJson(json, MemberInfoFromWag.class);
        String memberContent = JsonUtils.ObjToJson(localMemberInfoFromWag.getMember());
        LogUtils.showLog(TAG, "updateMemberInfo, memberContent=" + memberContent, new Object[0]);
        DataCache.getInstance().getTerminal().setMemberContent(memberContent);
        notifyUserProfileChanged(context);
    }

    public void handleUserStatus(String userAccount, String userId, String cellPhone, Context context)
    {
    	LogUtils.debug(TAG, "get UserAccout :" + userAccount + " ,userID: " +
                userId + ",cellPhone: " + cellPhone, new Object[0]);
        ConfigManager.getInstance().getAuthConfig().setUserAccount(userAccount, "");
        ConfigManager.getInstance().getAuthConfig().setUserID(userId);
        DataCache.getInstance().getTerminal().setUserID(userId);
        DataCache.getInstance().getTerminal().setCellphone(cellPhone);
        // Observers are notified before the cache is saved locally.
        notifyUserProfileChanged(context);
        DataCache.getInstance().saveToLocal();
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
    	try {
			// A broadcast without an action makes equalsIgnoreCase throw inside the try, where the
			// error is only printed. Actions that match neither string are ignored.
			if(action.equalsIgnoreCase("bestv.ott.action.usercenter.status")) {
				String userId = intent.getStringExtra("userId");
				String userAccount = intent.getStringExtra("userAccount");
				String cellPhone = intent.getStringExtra("cellPhone");
				
				handleUserStatus(StringUtils.safeString(userAccount),
						StringUtils.safeString(userId),
						StringUtils.safeString(cellPhone),
						context);
			} else if (action.equalsIgnoreCase("bestv.ott.action.update.member.info")) {
				String memberInfo = intent.getStringExtra("memberInfo");
				updateMemberInfo(context, memberInfo);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
    }
}
