/*
 * Static helpers that compare millisecond timestamps with the system clock or with each other, and
 * turn a given or the current date into text; they keep no state.
 */
package com.talvilia.newmate.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    private static final String TAG = "TimeUtils";

    private static final long TIME_MILLIS_OF_DAY = 24 * 60 * 60 * 1000;
    private static final long TIME_MILLIS_OF_WEEK = 7 * TIME_MILLIS_OF_DAY;

    /**
     * A non-positive interval always counts as exceeded. Example: last time 10,000, now 23,000 and
     * interval 13,000 give 13,000 ≥ 13,000, so the result is true.
     */
    public static boolean isExceedTime(long lastTimeMills, long interval){
        if(interval <= 0){
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long exceedTime = currentTime - lastTimeMills;
        if(exceedTime >= interval){
            return true;
        }
        return false;
    }

    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weekDays
        // directly.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return weekDays[w];
    }

    public static String getTodayTime(String pattern){
        // Formats with the default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        return df.format(new Date());
    }

    public static boolean isOverAWeek(long day1, long day2) {
        // The difference is absolute, so argument order does not matter, and exactly 604,800,000
        // ms counts as a week.
        long diff = day1 < day2 ? (day2 - day1) : (day1 - day2);
        return diff >= TIME_MILLIS_OF_WEEK;
    }
}
