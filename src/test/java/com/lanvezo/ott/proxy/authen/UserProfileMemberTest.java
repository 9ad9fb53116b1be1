package com.lanvezo.ott.proxy.authen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The user profile read from the authen cursor: addresses and member content; a member with the
 * "no_ads" privilege may skip pre-roll ads, anyone else may not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserProfileMemberTest {

    private static UserProfile profile(String memberContent) {
        MatrixCursor c = new MatrixCursor(new String[]{"UserID", "PlaySrvAddress", "BindStatus", "MemberContent"});
        c.addRow(new Object[]{"u-1", "http://127.0.0.1:1", "1", memberContent});
        c.moveToFirst();
        UserProfile p = new UserProfile();
        p.init(c);
        c.close();
        return p;
    }

    @Test
    public void noAdsMemberMayRemovePreAd() {
        UserProfile p = profile("[{\"orderMembers\":[{\"code\":\"VIP\"}],\"orderPrivileges\":[{\"code\":\"no_ads\"}]}]");
        assertEquals("http://127.0.0.1:1", p.getPlaySrvAddress());
        assertEquals(1, p.MemberInfoList.size());
        assertTrue(UserProfileExtendKt.canRemovePreAd(p));
    }

    @Test
    public void otherOrMissingMemberContentKeepsPreAd() {
        assertFalse(UserProfileExtendKt.canRemovePreAd(profile("[{\"orderPrivileges\":[{\"code\":\"hd\"}]}]")));
        UserProfile broken = profile("not json");
        assertEquals(0, broken.MemberInfoList.size());
        assertFalse(UserProfileExtendKt.canRemovePreAd(broken));
    }
}
