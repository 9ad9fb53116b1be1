package app.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgram;
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.order.CategoryPagingTest;
import stubserver.EpgHandler;
import stubserver.StubServer;

/** Followed programmes: the app's batch agent serves every customer of a code from one request; a failed code is asked again. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleProgramBatchTest {
    private static final String WATCHING = "/epgService/v6/programs/watching";
    private final AtomicInteger asked = new AtomicInteger();

    @Before
    public void bootAuth() {
        CategoryPagingTest.login();
        EpgHandler epg = new EpgHandler();
        StubServer.register(WATCHING, ex -> { asked.incrementAndGet(); epg.handle(ex); });
    }

    @After
    public void tearDown() { // login state and the counting handler outlive the test
        StubServer.register(WATCHING, new EpgHandler());
        CategoryPagingTest.logout();
    }

    private static class Customer implements ScheduleProgramCustomer {
        final String name;
        final ScheduleProgramRequest wants;
        final List<ScheduleProgram> got = Collections.synchronizedList(new ArrayList<>());

        Customer(String name, String code) {
            this.name = name;
            wants = new ScheduleProgramRequest("", code);
            ScheduleProgramBatchAgent.Companion.getInstance().addCustomer(wants, this);
        }

        @Override public List<ScheduleProgramRequest> getGoodNames() { return Collections.singletonList(wants); }
        @Override public void onGoodReceived(ScheduleProgram good) { got.add(good); }
        @Override public String getUniqueKey() { return name; }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(100); // the answer of a failed request comes back on the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customersOfACodeShareOneRequestAndAFailedCodeIsAskedAgain() throws Exception {
        Customer a = new Customer("a", "S2001");
        Customer b = new Customer("b", "S2001");
        await(() -> a.got.size() + b.got.size() == 2);
        assertEquals(8, a.got.get(0).getUpdateEpisodeNum()); // 8 of 12 episodes out
        assertEquals(12, b.got.get(0).getEpisodeNum());

        int before = asked.get();
        Customer c = new Customer("c", "NOPE");
        Customer d = new Customer("d", "NOPE"); // waits on c's request
        await(() -> asked.get() > before);
        assertEquals(before + 1, asked.get());
        assertTrue(c.got.isEmpty() && d.got.isEmpty());

        Customer e = new Customer("e", "NOPE"); // the failure freed the code
        await(() -> asked.get() > before + 1);
        assertEquals(before + 2, asked.get());
    }
}
