package com.lanvezo.online.activity;

import static com.lanvezo.online.activity.OnlinePagesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.pay.PayAgentActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;



import stubserver.PayHandler;
import stubserver.StubServer;

/** The online pages, started with the intents their callers send, after the boot's open + login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailOrderTest {

    @Before
    public void bootAuth() throws Exception {
        PayHandler.reset();   // the billing stand-in: nothing paid (an earlier test of the JVM may have paid)
        boot();
    }

    private static java.lang.reflect.Field globalContext;
    private static Object savedContext;

    /** the pay page is started through GlobalContext, which keeps the first test's Application for the JVM: point it at this one */
    @Before
    public void currentApplication() throws Exception {
        globalContext = com.lanvezo.ott.utils.GlobalContext.class.getDeclaredField("mContext");
        globalContext.setAccessible(true);
        savedContext = globalContext.get(com.lanvezo.ott.utils.GlobalContext.getInstance());
        globalContext.set(com.lanvezo.ott.utils.GlobalContext.getInstance(), RuntimeEnvironment.getApplication());
    }

    @After
    public void restoreContext() throws Exception {
        globalContext.set(com.lanvezo.ott.utils.GlobalContext.getInstance(), savedContext);
        app.login.UserLoginManager.getInstance().saveUserLogonInfo(0, "dev-0001", "", ""); // logged off: the box's device user
    }

    // one server for the class: the app keeps its EPG client (and the address in it) across tests
    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    @Test
    public void orderButtonOfAnUnorderedProgrammeLeadsToTheOrderPageWhichAnswersUnpaid() throws Exception {
        app.login.UserLoginManager.getInstance().saveUserLogonInfo(1, "u-13800000002", "", "13800000002"); // only a phone user orders
        VideoDetailActivity page = start(VideoDetailActivity.class, detail("C_SERIES", "S2001"));
        View order = page.findViewById(R.id.btn_order);
        assertEquals(View.VISIBLE, order.getVisibility());      // Auth: not ordered (RC 6100 -> ReturnCode 0)
        order.performClick();
        idle();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("bestv.ott.action.pay", pay.getAction());
        assertTrue(pay.getStringExtra("AuthParam").contains("\"itemCode\":\"S2001\""));
        PayAgentActivity agent = Robolectric.buildActivity(PayAgentActivity.class, pay).setup().get();
        idle();
        String url = shadowOf(agent.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubServer.baseUrl() + "/PayAgent?authstatus=2"));
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("unpaid"));
        }
    }
}
