/*
 * Asks PlaybackCalendarQuery for one month's recording days and checks what its listener receives.
 * For the current month it expects one record key per day up to today. For an empty month it
 * expects a single answer for the month before, which crosses into December of the previous year
 * from January. The listener writes into the test's fields, and idling the main looper lets the
 * answer arrive before the assertions.
 */
package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lib.sdk.bean.OPSCalendarMonth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Locale;

/** Which days of a month have SD-card recordings: the calendar the playback list picks its day from. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackCalendarQueryTest {

    private OPSCalendarMonth result;
    private boolean ok;
    /**
     * Counts listener calls, so a fallback that answered twice would show as 2.
     */
    private int answers;

    private void ask(int year, int month0) {
        PlaybackCalendarQuery query = new PlaybackCalendarQuery("SNPLAYBACK01", 0);
        query.setResultListener((isSuccess, calendarMonth, seq) -> {
            ok = isSuccess;
            result = calendarMonth;
            answers++;
        });
        Calendar c = Calendar.getInstance();
        // Clears every field first, so only year, month and day 15 are set and no time of day is
        // left from the current instant.
        c.clear();
        c.set(year, month0, 15);
        query.queryMonth(c, 0, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void thisMonthMarksTheDaysUpToToday() {
        Calendar now = Calendar.getInstance();
        ask(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
        assertTrue(ok);
        assertEquals(1, answers);
        assertNotNull(result);
        // Calendar months count from 0, while the result's month counts from 1.
        assertEquals(now.get(Calendar.MONTH) + 1, result.getMonth());
        String today = String.format(Locale.US, "%04d%02d%02d", now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        assertTrue(result.getRecordMap().containsKey(today));
        // Keys run from day 1 to today, so their count equals today's day of month.
        assertEquals(now.get(Calendar.DAY_OF_MONTH), result.getRecordMap().size());
    }

    @Test
    public void anEmptyMonthFallsBackOnceToTheMonthBefore() {
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;

        // March of next year has nothing yet: February is asked instead, and reported as it is.
        ask(nextYear, Calendar.MARCH);
        assertTrue(ok);
        assertEquals(1, answers);
        assertEquals(nextYear, result.getYear());
        assertEquals(2, result.getMonth());

        // From January the month before is December of the year before.
        answers = 0;
        ask(nextYear, Calendar.JANUARY);
        assertTrue(ok);
        assertEquals(1, answers);
        assertEquals(nextYear - 1, result.getYear());
        assertEquals(12, result.getMonth());
    }
}
