package com.velraria.utils;

import com.obnoro.settings.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Clock and date formats. The server clock is the local clock plus the offset (in seconds) that
 * each response head stores in AppPrefs. All times here are in milliseconds unless named
 * otherwise.
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Read once when the class loads; it stays the same if the app runs past New Year.
     */
    public static final int CURRENT_YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Index i is the sign that starts in month i + 1, on ZODIAC_START_DAYS[i]: index 0, 水瓶座,
     * starts 1月20日.
     */
    private static final String[] ZODIAC_NAMES = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** First day of each sign, per month: before it the sign of the previous month holds. */
    private static final int[] ZODIAC_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** Local clock. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Local clock corrected by the stored server offset. */
    public static long getServerTime() {
        // The offset is in seconds: an offset of -30 puts server time 30 000 ms behind the local
        // clock.
        return System.currentTimeMillis() + AppPrefs.getInstance().getServerTimeOffset() * 1000L;
    }

    /**
     * "刚刚", "5分钟前", "3小时前", "昨天 08:30", "03-15 08:30" (this year) or "2015-03-15",
     * measured against the server clock; a later time (an event's start) gives its date and hour,
     * "03-20 08:30" (this year) or "2017-03-20 08:30". 0 or less (never set) gives "".
     */
    public static String formatRelativeServerTime(long time) {
        return formatRelative(time, getServerTime());
    }

    /**
     * Same words as formatRelativeServerTime, measured against the local clock (refresh times are
     * taken with getCurrentTime()).
     */
    public static String formatRefreshTime(long time) {
        return formatRelative(time, getCurrentTime());
    }

    /**
     * now is a parameter so the server and local clocks share these rules.
     */
    static String formatRelative(long time, long now) {
        // 0 or less marks an unset time and gives "" before any clock is compared.
        if (time <= 0) {
            return "";
        }
        long diff = now - time;
        if (diff <= -MINUTE) { // a clock a few seconds ahead still reads 刚刚
            return format(isSameYear(time, now) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", time);
        }
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            // Whole minutes, truncated: 119 s gives "1分钟前".
            return diff / MINUTE + "分钟前";
        }
        // Calendar days, not 24-hour spans: 22:00 yesterday seen at 01:00 today is 3 hours old but
        // days is 1, so "昨天 22:00".
        int days = daysBetween(time, now);
        if (days == 0) {
            // Same calendar day, at least an hour old: whole hours, truncated.
            return diff / HOUR + "小时前";
        }
        if (days == 1) {
            return "昨天 " + format("HH:mm", time);
        }
        if (isSameYear(time, now)) {
            return format("MM-dd HH:mm", time);
        }
        // Earlier years drop the hour and minute.
        return format("yyyy-MM-dd", time);
    }

    /** "今天 08:30", "昨天 08:30", "03-15 08:30" (this year) or "2015-03-15 08:30". */
    public static String formatRelativeDateMinute(long time) {
        long now = getServerTime();
        // No check for 0 or future times here: 0 formats as a 1970 date, and a later day gives
        // negative days and falls to the date format.
        int days = daysBetween(time, now);
        if (days == 0) {
            return "今天 " + format("HH:mm", time);
        }
        if (days == 1) {
            return "昨天 " + format("HH:mm", time);
        }
        return format(isSameYear(time, now) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", time);
    }

    /** "今天", "昨天", "03-15" (this year) or "2015-03-15". */
    public static String formatRelativeDate(long time) {
        long now = getServerTime();
        int days = daysBetween(time, now);
        if (days == 0) {
            return "今天";
        }
        if (days == 1) {
            return "昨天";
        }
        return format(isSameYear(time, now) ? "MM-dd" : "yyyy-MM-dd", time);
    }

    /** "2015-03-15 08:30" */
    public static String formatTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** "2015-03-15 08:30:05" */
    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** "2015年3月15日 08:30" */
    public static String formatCnDateMinute(long time) {
        return format("yyyy年M月d日 HH:mm", time);
    }

    /** "3月15日" */
    public static String formatMonthDayCn(long time) {
        return format("M月d日", time);
    }

    /** "2015" */
    public static String formatYear(long time) {
        return format("yyyy", time);
    }

    /** "2015.03.15" for a time in seconds. */
    public static String formatDotDate(long seconds) {
        // The argument is in seconds, unlike the rest of this class.
        return format("yyyy.MM.dd", seconds * 1000L);
    }

    /** A duration as "2天5小时". */
    public static String formatDaysAndHours(long duration) {
        // Hours are the remainder after whole days, truncated: 53.5 hours gives "2天5小时".
        return duration / DAY + "天" + (duration % DAY) / HOUR + "小时";
    }

    /** Server time as "20150315083005", for unique names. */
    public static String getTimestamp() {
        // Second resolution: two calls within the same second give the same string.
        return format("yyyyMMddHHmmss", getServerTime());
    }

    /** Calendar days from the day of start to the day of end (negative when end is earlier). */
    public static int daysBetween(long start, long end) {
        // Both ends are cut to local midnight first, so only the dates count: 23:59 to 00:01 the
        // next day is 1.
        Calendar from = startOfDay(start);
        Calendar to = startOfDay(end);
        // Rounded, so a daylight-saving day of 23 or 25 hours still counts as one.
        return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (double) DAY);
    }

    /** Calendar days from the day of time to today. */
    public static int getDaysSince(long time) {
        return daysBetween(time, getCurrentTime());
    }

    /** Days in the month (1 to 12) of the year. */
    public static int getDaysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, leaving only the values set below; Calendar
        // months are 0-based, hence month - 1.
        c.clear();
        c.set(year, month - 1, 1);
        // Leap years count: February 2016 gives 29, February 2015 gives 28.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Full years from the birth date (month 1 to 12) to today.
     *
     * @throws IllegalArgumentException for a birth date after today
     */
    public static int getAge(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.clear();
        // After clear() the birth time is midnight, so a birthday of today is never after now.
        birth.set(year, month - 1, day);
        if (birth.after(now)) {
            throw new IllegalArgumentException("birthday is after today");
        }
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // This year's birthday not yet reached: one year less. Born 2000-03-15, on 2015-03-14 this
        // gives 14.
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    /** Star sign of a birthday (month 1 to 12), e.g. 3月21日 gives "白羊座". */
    public static String getZodiac(int month, int day) {
        int index = month - 1;
        // Before the start day the previous month's sign holds; (index + 11) % 12 wraps January to
        // 摩羯座: 1月10日 gives 摩羯座. A month outside 1 to 12 throws ArrayIndexOutOfBoundsException.
        if (day < ZODIAC_START_DAYS[index]) {
            index = (index + 11) % 12;
        }
        return ZODIAC_NAMES[index];
    }

    private static Calendar startOfDay(long time) {
        // Default time zone, so day boundaries are local midnight.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static boolean isSameYear(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR);
    }

    private static String format(String pattern, long time) {
        // SimpleDateFormat is not thread-safe; a new one per call lets these static methods run on
        // any thread.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
