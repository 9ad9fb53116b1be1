package app.time;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** History page time buckets: today starts at midnight, "this week" seven days before it. */
public class DateUtilsTest {

    @Test
    public void bucketEdgesFollowTheDay() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 10, 15, 30, 12);
        Date date = c.getTime();
        Date today = DateUtils.getCurDay(date);
        c.set(2024, Calendar.MARCH, 10, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        assertEquals(c.getTime(), today);
        c.set(2024, Calendar.MARCH, 3);
        assertEquals(c.getTime(), DateUtils.getPastDate(date, 7, today));
        c.set(2024, Calendar.MARCH, 11);
        assertEquals(c.getTime(), DateUtils.getPastDate(date, -1, today));
    }
}
