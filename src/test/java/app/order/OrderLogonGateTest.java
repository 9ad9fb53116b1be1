package app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.pay.PayAgentActivity;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.GlobalContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.config.ConfigManager;
import app.login.UserLoginManager;

/** An order through OttDataManager: without a phone login the logon screen opens and nothing is ordered; after one the order goes on to the pay screen and ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class OrderLogonGateTest {

    private static Intent nextStarted(Application app) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void orderGoesOnOnlyAfterAPhoneLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the logon and pay screens start through GlobalContext, which keeps the JVM's first Application: this one here
        Object saved = ReflectionHelpers.getField(GlobalContext.getInstance(), "mContext");
        ReflectionHelpers.setField(GlobalContext.getInstance(), "mContext", app);
        OrderParam param = new OrderParam().setCategoryCode("C_MOVIE");
        param.itemCode = "P1001";
        param.productCode = "VIP_MONTH";
        String deviceUser = ConfigManager.getInstance().getAuthConfig().getUserID();
        try {
            UserLoginManager.getInstance().saveUserLogonInfo(0, deviceUser, "", ""); // the box's device user only
            assertTrue(OttDataManager.INSTANCE.getOrderObservable(param).timeout(10, TimeUnit.SECONDS).toList().blockingGet().isEmpty());
            assertEquals("bestv.ott.action.userlogon", nextStarted(app).getAction());

            UserLoginManager.getInstance().saveUserLogonInfo(1, "u-13800000001", "", "13800000001");
            Future<BesTVResult> order = Executors.newSingleThreadExecutor()
                    .submit(() -> OttDataManager.INSTANCE.getOrderObservable(param).blockingFirst());
            Intent pay = nextStarted(app);
            assertEquals("bestv.ott.action.pay", pay.getAction());
            ActivityController<PayAgentActivity> screen = Robolectric.buildActivity(PayAgentActivity.class, pay).setup();
            screen.get().onBackPressed(); // left without paying
            screen.pause().stop().destroy();
            assertEquals(5, ((AuthResult) order.get(10, TimeUnit.SECONDS).getResultObj()).getReturnCode());
        } finally {
            UserLoginManager.getInstance().saveUserLogonInfo(0, deviceUser, "", "");
            ConfigManager.getInstance().getAuthConfig().setUserID(deviceUser);
            ReflectionHelpers.setField(GlobalContext.getInstance(), "mContext", saved);
        }
    }
}
