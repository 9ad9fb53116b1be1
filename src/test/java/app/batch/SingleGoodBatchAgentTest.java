package app.batch;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgram;
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/** Batch merging of the schedule-program agent: one request per pending key, every waiting customer served. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleGoodBatchAgentTest {
    private final List<List<String>> requested = new ArrayList<>();
    private final PublishSubject<List<ScheduleProgram>> answers = PublishSubject.create();
    private SingleGoodBatchAgent<String, ScheduleProgram, ScheduleProgramRequest> agent;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        ScheduleProgramBatchFactory factory = names -> {
            List<String> keys = new ArrayList<>();
            for (ScheduleProgramRequest n : names) keys.add(n.getUniqueKey());
            requested.add(keys);
            return answers.take(1);
        };
        agent = new SingleGoodBatchAgent<String, ScheduleProgram, ScheduleProgramRequest>(factory) { };
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static ScheduleProgram good(String code) {
        return new ScheduleProgram(code, 10, 3, 0, 1, 1, 1);
    }

    private static class Customer implements ScheduleProgramCustomer {
        final String name;
        final List<ScheduleProgramRequest> wants;
        final List<String> got = new ArrayList<>();

        Customer(String name, String... codes) {
            this.name = name;
            wants = new ArrayList<>();
            for (String c : codes) wants.add(new ScheduleProgramRequest("", c));
        }

        @Override public List<ScheduleProgramRequest> getGoodNames() { return wants; }
        @Override public void onGoodReceived(ScheduleProgram good) { got.add(good.getProgramCode()); }
        @Override public String getUniqueKey() { return name; }
    }

    @Test
    public void customersWaitingOnAPendingKeyShareOneRequest() {
        Customer first = new Customer("c1", "P1");
        Customer second = new Customer("c2", "P1");
        agent.addCustomer(first.wants.get(0), first);
        agent.addCustomer(second.wants.get(0), second);
        assertEquals(Arrays.asList(Arrays.asList("P1")), requested);

        answers.onNext(Arrays.asList(good("P1")));
        assertEquals(Arrays.asList("P1"), first.got);
        assertEquals(Arrays.asList("P1"), second.got);
    }

    @Test
    public void batchRequestLeavesOutPendingKeysAndServesEachCustomerItsGoods() {
        Customer early = new Customer("c0", "P2");
        agent.addCustomer(early.wants.get(0), early);
        Customer both = new Customer("c1", "P1", "P2");
        agent.requestGoods(Arrays.asList(new ScheduleProgramRequest("", "P1"), new ScheduleProgramRequest("", "P2")),
                Arrays.asList(both));
        assertEquals(Arrays.asList(Arrays.asList("P2"), Arrays.asList("P1")), requested);

        answers.onNext(Arrays.asList(good("P1"), good("P2")));
        assertEquals(Arrays.asList("P1", "P2"), both.got);
        assertEquals(Arrays.asList("P2"), early.got);
    }
}
