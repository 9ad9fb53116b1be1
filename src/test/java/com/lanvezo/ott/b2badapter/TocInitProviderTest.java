package com.lanvezo.ott.b2badapter;

import static org.junit.Assert.assertEquals;

import android.content.ContentProviderClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth4.AuthenServiceProvider;
import app.authen2.TocAuthenService;

/** The init provider, once the process has it (Robolectric creates providers on first use), makes the authentication the ToC one. */
@RunWith(RobolectricTestRunner.class)
public class TocInitProviderTest {

    @Test
    public void installedProviderRegistersTocAuthentication() {
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.lanvezo.ott.qcxj.provider.tocinit");
        client.close();
        assertEquals(TocAuthenService.class, AuthenServiceProvider.INSTANCE.createServiceFromClass().getClass());
    }
}
