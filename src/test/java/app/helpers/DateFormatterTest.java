/*
 * Pins down DateFormatter's behaviour. Compact date-time text such as 20251231T235900 round-trips,
 * and malformed or null input parses to null. formatTime reads hour and minute from a list and
 * gives 00:00 for a two-element list. isWithinLastDay measures from a supplied time. The last test
 * runs parse and format on two threads at once, so a formatter shared between threads without care
 * would corrupt results.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateFormatterTest {

    @Test
    public void parseAndFormatRules() {
        Date date = DateFormatter.parseIsoDateTime("20251231T235900");
        assertEquals("20251231T235900", DateFormatter.formatIsoDateTime(date));
        assertEquals("31", DateFormatter.formatDayOfMonth("20251231T235900"));
        assertNull(DateFormatter.parseIsoDateTime("31-12-2025"));
        assertNull(DateFormatter.parseIsoDateTime(null));
        assertEquals("07:05", DateFormatter.formatTime(Arrays.asList(7, 5, 0, 0)));
        assertEquals("00:00", DateFormatter.formatTime(Arrays.asList(7, 5)));
    }

    @Test
    public void withinLastDayCountsFromTheGivenTime() {
        long now = DateFormatter.parseIsoDateTime("20250102T120000").getTime();
        // now is 12:00:00 on the second day. One second inside the 24 hours counts, while exactly
        // 24 hours back does not.
        assertEquals(true, DateFormatter.isWithinLastDay(now, "20250101T120001"));
        assertEquals(false, DateFormatter.isWithinLastDay(now, "20250101T120000"));
        // Text that cannot be parsed gives false instead of an exception.
        assertEquals(false, DateFormatter.isWithinLastDay(now, "garbage"));
    }

    @Test
    public void twoThreadsParseAndFormatAtOnce() throws Exception {
        Callable<Boolean> roundTrips = () -> {
            for (int i = 0; i < 20000; i++) {
                // Month 1–12, day 1–28, hour 10–21 and minute 0–59 keep every string a valid date.
                // Any mismatch can only come from the two threads interfering.
                String text = String.format("2025%02d%02dT%02d%02d00", 1 + i % 12, 1 + i % 28, 10 + i % 12, i % 60);
                if (!text.equals(DateFormatter.formatIsoDateTime(DateFormatter.parseIsoDateTime(text)))) return false;
            }
            return true;
        };
        ExecutorService threads = Executors.newFixedThreadPool(2);
        // invokeAll starts both callables together and waits for both. get rethrows any exception
        // a thread hit.
        for (Future<Boolean> done : threads.invokeAll(Arrays.asList(roundTrips, roundTrips))) {
            assertTrue(done.get());
        }
        threads.shutdown();
    }
}
