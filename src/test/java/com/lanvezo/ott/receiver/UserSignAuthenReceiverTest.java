package com.lanvezo.ott.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.lanvezo.ott.authen.cache.DataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user-centre status receiver stores what the user centre reports. */
@RunWith(RobolectricTestRunner.class)
public class UserSignAuthenReceiverTest {

    @Test
    public void userCenterStatusAndMemberInfoAreStored() {
        Context context = RuntimeEnvironment.getApplication();
        UserSignAuthenReceiver receiver = new UserSignAuthenReceiver();

        Intent status = new Intent("bestv.ott.action.usercenter.status");
        status.putExtra("userId", "u-13800000001");
        status.putExtra("userAccount", "acc1");
        status.putExtra("cellPhone", "13800000001");
        receiver.onReceive(context, status);
        assertEquals("u-13800000001", DataCache.getInstance().getTerminal().getUserID());
        assertEquals("13800000001", DataCache.getInstance().getTerminal().getCellphone());

        Intent member = new Intent("bestv.ott.action.update.member.info");
        member.putExtra("memberInfo", "{\"Member\":[{\"orderPrivileges\":[{\"code\":\"no_ads\"}]}]}");
        receiver.onReceive(context, member);
        assertTrue(DataCache.getInstance().getTerminal().getMemberContent().contains("no_ads"));
    }
}
