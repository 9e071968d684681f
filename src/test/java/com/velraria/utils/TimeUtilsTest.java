/*
 * Checks the relative-time wording of TimeUtils against a fixed now, from 刚刚 through 昨天 to full
 * dates. It also checks the calendar helpers: month lengths, day counts, zodiac signs and day-hour
 * durations.
 */
package com.velraria.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/**
 * Refresh and post times read relative to now; the date helpers behind the birthday pickers.
 */
public class TimeUtilsTest {

    /**
     * Calendar months are 0-based, hence month - 1. clear() first zeroes seconds and milliseconds
     * so each time is exact, in the default zone.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void relativeTimeByDistanceFromNow() {
        long now = at(2016, 3, 15, 12, 0);
        assertEquals("刚刚", TimeUtils.formatRelative(now - 30 * 1000L, now));
        assertEquals("刚刚", TimeUtils.formatRelative(now + 2 * 1000L, now)); // a server clock a little ahead
        assertEquals("5分钟前", TimeUtils.formatRelative(now - 5 * 60 * 1000L, now));
        assertEquals("3小时前", TimeUtils.formatRelative(now - 3 * 3600 * 1000L, now));
        assertEquals("昨天 08:30", TimeUtils.formatRelative(at(2016, 3, 14, 8, 30), now));
        // Three days back in the same year drops the year.
        assertEquals("03-12 12:00", TimeUtils.formatRelative(at(2016, 3, 12, 12, 0), now));
        assertEquals("2015-03-15", TimeUtils.formatRelative(at(2015, 3, 15, 12, 0), now));
        assertEquals("03-20 08:30", TimeUtils.formatRelative(at(2016, 3, 20, 8, 30), now)); // a later time: date and hour
        assertEquals("2017-01-02 08:30", TimeUtils.formatRelative(at(2017, 1, 2, 8, 30), now));
        // Zero stands for no time and gives empty text.
        assertEquals("", TimeUtils.formatRelative(0L, now));
    }

    @Test
    public void calendarHelpers() {
        assertEquals(29, TimeUtils.getDaysInMonth(2016, 2));
        assertEquals(28, TimeUtils.getDaysInMonth(2015, 2));
        // Two minutes apart across midnight count as one day, so days are counted by date, not by
        // 24-hour spans.
        assertEquals(1, TimeUtils.daysBetween(at(2016, 3, 14, 23, 59), at(2016, 3, 15, 0, 1)));
        assertEquals("白羊座", TimeUtils.getZodiac(3, 21));
        assertEquals("摩羯座", TimeUtils.getZodiac(1, 19));
        assertEquals("2天5小时", TimeUtils.formatDaysAndHours((2 * 24 + 5) * 3600 * 1000L));
    }
}
