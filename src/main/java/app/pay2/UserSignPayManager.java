/*
 * Login-aware pay manager: it overrides the isLoggedIn and waitForLogin hooks that
 * PayManager.doOrder calls, so a user whose auth config has no user ID is sent to a user center
 * screen before ordering. waitForLogin registers a broadcast receiver, opens the screen, then
 * blocks in timed waits until the receiver's close broadcast sets userCenterClosed, and finally
 * checks the login again. It keeps its own singleton field, separate from PayManager.instance.
 */
package app.pay2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import app.config.ConfigManager;
import app.env.EnvOttContext;

/**
 * A PayManager that use user's account
 */


public class UserSignPayManager extends PayManager {

    public static UserSignPayManager instance2;

    public class UserCenterCloseReceiver extends BroadcastReceiver {  //登录结束广播
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Case-insensitive match; a null action does not match and leaves the flag unchanged.
            if ("bestv.ott.action.bc.usercenter.close".equalsIgnoreCase(action)) {
                LogUtils.debug("UserSignPayManager", "receive User Center HTML Close");
                userCenterClosed = true;
            }
        }
    }


    public UserCenterCloseReceiver closeReceiver = null;


    //用来判断是否登录的Activity已经结束，默认为false，收到广播后设置为true
    public boolean userCenterClosed = false;

    public static UserSignPayManager getInstance5() {
        if (instance2 == null)
            instance2 = new UserSignPayManager();
        return instance2;
    }

    /**
     * One receiver is created and reused, so unregisterCloseReceiver removes the same object that
     * was registered.
     */
    public UserCenterCloseReceiver getCloseReceiver() {
        if (closeReceiver == null) {
            closeReceiver = new UserCenterCloseReceiver();
        }
        return closeReceiver;
    }



    @Override
    public int waitForLogin() {
        // Starts as failure; only a passing final isLoggedIn check sets 0, and any throw leaves
        // -1.
        int ret = -1;
        // Reset so a close seen during an earlier login wait does not skip this one.
        userCenterClosed = false;

        try {
            if (!isLoggedIn()) {
                //先注册closeReceiver
                registerCloseReceiver(); //注册广播

                // Opened only after the receiver is registered, so a quick close broadcast is not
                // missed. A user center that could not be opened sends none: no wait then.
                if (!startUserCenter()) {  //打开用户中心
                    userCenterClosed = true;
                }

                while (!userCenterClosed) {    //等待收到广播的停留
                    synchronized (this) {
                        try {
                            // A 2 s timed wait acting as a poll of userCenterClosed. Only the
                            // broadcast (or a failed start) ends the loop.
                            wait(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                unregisterCloseReceiver();  //取消注册广播
            }

            if (isLoggedIn()) {  //登录后又判断了一遍
                ret = 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean isLoggedIn() {
        return StringUtils.isNotNull(ConfigManager.getInstance().getAuthConfig().getUserID());        //判断是否已经登录的方法
    }


    public boolean startUserCenter() {
        Context ctx = EnvOttContext.getInstance().getContext2();
        Intent intent = new Intent("bestv.ott.action.usercenter");
        intent.putExtra("notify", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The boolean is whether the start succeeded; false sends waitForLogin down its no-wait
        // path.
        return uiutils.startActivitySafely(ctx, intent);
    }


    public void registerCloseReceiver() {
        Context ctx = EnvOttContext.getInstance().getContext2();
        IntentFilter intentFilter = new IntentFilter("bestv.ott.action.bc.usercenter.close");
        uiutils.registerReceiver(ctx, getCloseReceiver(), intentFilter, null);
    }

    public void unregisterCloseReceiver() {
        // Does nothing when no receiver was ever created.
        if (closeReceiver != null) {
            Context ctx = EnvOttContext.getInstance().getContext2();
            ctx.unregisterReceiver(closeReceiver);
        }
    }
}
