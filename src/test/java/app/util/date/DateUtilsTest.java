/*
 * Checks DateUtils' chat time labels against the current clock. Today's and yesterday's times are
 * named with the time of day, while older or other-year times are shown in full. The tests also
 * cover the midnight edges of isToday, minute gaps in either order, HH:mm comparison codes and
 * weekday names.
 */
package app.util.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
    @Test
    public void friendlyTimeNamesRecentDaysAndFormatsOlderOnes() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 5);
        // A null pattern still gives the named day with HH:mm. The current seconds stay in the
        // time, but only hour and minute show.
        assertEquals("今天 09:05", DateUtils.getFriendlyTime(c.getTimeInMillis(), null));
        c.add(Calendar.DAY_OF_YEAR, -1);
        // yesterday, unless today is the first of January (another year: full format)
        String expected = c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                ? "昨天 09:05" : DateUtils.formatTime(c.getTimeInMillis(), DateUtils.DATE_TIME_MINUTE_FORMAT);
        assertEquals(expected, DateUtils.getFriendlyTime(c.getTimeInMillis(), "HH:mm"));
        c.add(Calendar.DAY_OF_YEAR, -4);
        // five days back: the full date, within the year or in another
        expected = DateUtils.formatTime(c.getTimeInMillis(), DateUtils.DATE_TIME_MINUTE_FORMAT);
        assertEquals(expected, DateUtils.getFriendlyTime(c.getTimeInMillis(), "HH:mm"));
        // parseDateTime reads yyyy-MM-dd HH:mm:ss into milliseconds; SLASH_DATE_FORMAT keeps only
        // the date.
        long old = DateUtils.parseDateTime("2001-03-04 10:20:30");
        assertEquals("2001/03/04", DateUtils.formatTime(old, DateUtils.SLASH_DATE_FORMAT));
    }

    @Test
    public void friendlyTimeOfAnotherYearShowsItsDate() {
        assertEquals("2001-03-04 10:20", DateUtils.getFriendlyTime(DateUtils.parseDateTime("2001-03-04 10:20:30"), null));
    }

    @Test
    public void todayAndMinutesBetweenMessages() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 1);
        assertTrue(DateUtils.isToday(c.getTimeInMillis()));
        c.add(Calendar.SECOND, -2);
        // 00:00:01 minus two seconds is 23:59:59 of the day before, so today starts exactly at
        // midnight.
        assertFalse(DateUtils.isToday(c.getTimeInMillis()));
        // the default 0 of an unset time is never today
        assertFalse(DateUtils.isToday(0L));
        // a new time label after more than five minutes: 5 min 59 s counts as 5
        assertEquals(5, DateUtils.minutesBetween("2024-01-31 23:58:00", "2024-02-01 00:03:59"));
        // Passing the later time first gives the same positive count: 23:58:00 to 00:04:00 the
        // next day is 6 minutes, across a month's end.
        assertEquals(6, DateUtils.minutesBetween("2024-02-01 00:04:00", "2024-01-31 23:58:00"));
    }

    @Test
    public void comparesTimesAndNamesWeekdays() {
        // compareTimes gives 2 when the first time is later, 3 when the two are equal, and 0 when
        // the first is earlier or cannot be read.
        assertEquals(2, DateUtils.compareTimes("10:00", "09:59"));
        assertEquals(3, DateUtils.compareTimes("10:00", "10:00"));
        assertEquals(0, DateUtils.compareTimes("10:00", "10:01"));
        assertEquals(0, DateUtils.compareTimes("bad", "10:01"));
        assertEquals("周日", DateUtils.getWeekDay("2026-12-13"));
        assertEquals("周一", DateUtils.getWeekDay("2026-12-14"));
    }
}
