/*
 * Turns epoch timestamps into Chinese date, time, range and duration labels, and answers same-day
 * and same-year questions. Every Calendar is built with Calendar.getInstance, so all field
 * comparisons use the device's default time zone, and all pattern-based output goes through
 * formatDate with the default locale. The relative-label methods rebuild local midnight boundaries
 * for yesterday, today, tomorrow and the day after on each call. getDayOffset turns those
 * boundaries into codes 0 to 3, and getTimeRangeText and the chat formatters switch on those
 * codes. The class holds no fields, and timestamps given in seconds are multiplied by 1000 before
 * they are passed to the millisecond methods.
 */
package com.syvatro.live.util;

import android.content.Context;

import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具类
 */
public class DateUtil {

    /**
     * 判断某次时间在同一年
     *
     * @param oneTime 一次时间
     * @param otherTime 另一次时间
     * @return 是否同年
     */
    public static boolean isSameYear(long oneTime, long otherTime) {

        // Only the YEAR fields are compared, so two times an hour apart on either side of local
        // New Year's midnight give false, while times nearly a year apart in the same year give
        // true.
        Calendar calendarOne = Calendar.getInstance();
        calendarOne.setTimeInMillis(oneTime);

        Calendar calendarOther = Calendar.getInstance();
        calendarOther.setTimeInMillis(otherTime);

        return calendarOne.get(Calendar.YEAR) == calendarOther.get(Calendar.YEAR);
    }

    /**
     * 判断一次时间是否在今年
     *
     * @param testTime 测试时间
     * @return 是否在今年
     */
    public static boolean isThisYear(long testTime) {

        // The clock is read on every call, so the same testTime can give a different answer once
        // the local year rolls over.
        Calendar testCalendar = Calendar.getInstance();
        testCalendar.setTimeInMillis(testTime);

        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());

        return testCalendar.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR);
    }

    /**
     * 判断一次时间是否是今天
     * @param testTime 测试时间
     * @return  是否是今天
     */
    public static boolean isToday(long testTime) {
        // All three of year, month and day-of-month must match in the local zone. The time of day
        // is ignored, so any two instants between local midnight and the next local midnight count
        // as the same day.
        Calendar testCalendar = Calendar.getInstance();
        testCalendar.setTimeInMillis(testTime);

        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());

        return testCalendar.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR) &&
                testCalendar.get(Calendar.MONTH) == currentTime.get(Calendar.MONTH) &&
                testCalendar.get(Calendar.DATE) == currentTime.get(Calendar.DATE);
    }

    /**
     * 获取某次时间描述
     * 当天则：今天
     * 前一天则：昨天
     * 后一天则：明天
     *
     * @param testTime 测试时间
     * @return 相对时间描述
     */
    public static String getRelativeDate(long testTime) {

        //测试时间
        Calendar testCalendar = Calendar.getInstance();
        // Each call builds four local-midnight boundaries and labels testTime by the window it
        // falls in. Anything outside the three windows is shown as a date, and the year is
        // included only when it differs from the current year.
        testCalendar.setTimeInMillis(testTime);

        //当天开始时间
        Calendar currentStart = Calendar.getInstance();
        // All four time fields are zeroed to reach local midnight of the current day. If one of
        // them were left unset, the boundary would keep the current minutes, seconds or
        // milliseconds and shift every window.
        currentStart.set(Calendar.HOUR_OF_DAY, 0);
        currentStart.set(Calendar.MINUTE, 0);
        currentStart.set(Calendar.SECOND, 0);
        currentStart.set(Calendar.MILLISECOND, 0);

        //昨天开始时间
        Calendar yesterdayStart = Calendar.getInstance();
        // The day is shifted before the time is zeroed. Calendar.add rolls over month and year
        // boundaries, so on the first day of a month this boundary lands on the last day of the
        // previous month.
        yesterdayStart.add(Calendar.DATE, -1);
        yesterdayStart.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayStart.set(Calendar.MINUTE, 0);
        yesterdayStart.set(Calendar.SECOND, 0);
        yesterdayStart.set(Calendar.MILLISECOND, 0);

        //第二天开始时间
        Calendar tomorrowStart = Calendar.getInstance();
        tomorrowStart.add(Calendar.DATE, 1);
        tomorrowStart.set(Calendar.HOUR_OF_DAY, 0);
        tomorrowStart.set(Calendar.MINUTE, 0);
        tomorrowStart.set(Calendar.SECOND, 0);
        tomorrowStart.set(Calendar.MILLISECOND, 0);

        //第三天开始时间
        Calendar dayAfterTomorrow = Calendar.getInstance();
        dayAfterTomorrow.add(Calendar.DATE, 2);
        dayAfterTomorrow.set(Calendar.HOUR_OF_DAY, 0);
        dayAfterTomorrow.set(Calendar.MINUTE, 0);
        dayAfterTomorrow.set(Calendar.SECOND, 0);
        dayAfterTomorrow.set(Calendar.MILLISECOND, 0);

        //当天
        if(testCalendar.after(currentStart)&&testCalendar.before(tomorrowStart)){
            return "今天";
        }
        //昨天
        if(testCalendar.after(yesterdayStart)&&testCalendar.before(currentStart)){
            return "昨天";
        }
        //第二天
        if(testCalendar.after(tomorrowStart)&&testCalendar.before(dayAfterTomorrow)){
            return "明天";
        }

        // The fallback compares the test year with the current year. For example, a time last week
        // in the same year gives "M月d日" with no padding, such as "3月5日", and a time in another
        // year adds the four-digit year in front.
        if(currentStart.get(Calendar.YEAR)==testCalendar.get(Calendar.YEAR)){
            return formatDate(new Date(testTime), "M月d日");
        }else {
            return formatDate(new Date(testTime), "yyyy年M月d日");
        }
    }

    /**
     * 获取某次时间描述
     * 当天则：今天
     * 前一天则：昨天
     * 后一天则：明天
     *
     * @param testTime 测试时间
     * @return 相对时间描述
     */
    public static String getRelativeDateSlash(long testTime) {

        //测试时间
        Calendar testCalendar = Calendar.getInstance();
        // Uses the same windows and labels as getRelativeDate. Only the fallback patterns differ:
        // they use slashes with unpadded month and day, and the year is added only when it differs
        // from the current year.
        testCalendar.setTimeInMillis(testTime);

        //当天开始时间
        Calendar currentStart = Calendar.getInstance();
        currentStart.set(Calendar.HOUR_OF_DAY, 0);
        currentStart.set(Calendar.MINUTE, 0);
        currentStart.set(Calendar.SECOND, 0);
        currentStart.set(Calendar.MILLISECOND, 0);

        //昨天开始时间
        Calendar yesterdayStart = Calendar.getInstance();
        yesterdayStart.add(Calendar.DATE, -1);
        yesterdayStart.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayStart.set(Calendar.MINUTE, 0);
        yesterdayStart.set(Calendar.SECOND, 0);
        yesterdayStart.set(Calendar.MILLISECOND, 0);

        //第二天开始时间
        Calendar tomorrowStart = Calendar.getInstance();
        tomorrowStart.add(Calendar.DATE, 1);
        tomorrowStart.set(Calendar.HOUR_OF_DAY, 0);
        tomorrowStart.set(Calendar.MINUTE, 0);
        tomorrowStart.set(Calendar.SECOND, 0);
        tomorrowStart.set(Calendar.MILLISECOND, 0);

        //第三天开始时间
        Calendar dayAfterTomorrow = Calendar.getInstance();
        dayAfterTomorrow.add(Calendar.DATE, 2);
        dayAfterTomorrow.set(Calendar.HOUR_OF_DAY, 0);
        dayAfterTomorrow.set(Calendar.MINUTE, 0);
        dayAfterTomorrow.set(Calendar.SECOND, 0);
        dayAfterTomorrow.set(Calendar.MILLISECOND, 0);

        //当天
        if(testCalendar.after(currentStart)&&testCalendar.before(tomorrowStart)){
            return "今天";
        }
        //昨天
        if(testCalendar.after(yesterdayStart)&&testCalendar.before(currentStart)){
            return "昨天";
        }
        //第二天
        if(testCalendar.after(tomorrowStart)&&testCalendar.before(dayAfterTomorrow)){
            return "明天";
        }

        if(currentStart.get(Calendar.YEAR)==testCalendar.get(Calendar.YEAR)){
            return formatDate(new Date(testTime), "M/d");
        }else {
            return formatDate(new Date(testTime), "yyyy/M/d");
        }

    }

    /**
     * 获取偏差天
     */
    public static int getDayOffset(Date testDate) {
        //当天开始时间
        Calendar currentStart = Calendar.getInstance();
        // Boundaries are built the same way as in getRelativeDate, at local midnight of yesterday,
        // today, tomorrow and the day after tomorrow.
        currentStart.set(Calendar.HOUR_OF_DAY, 0);
        currentStart.set(Calendar.MINUTE, 0);
        currentStart.set(Calendar.SECOND, 0);
        currentStart.set(Calendar.MILLISECOND, 0);

        //昨天开始时间
        Calendar yesterdayStart = Calendar.getInstance();
        yesterdayStart.add(Calendar.DATE, -1);
        yesterdayStart.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayStart.set(Calendar.MINUTE, 0);
        yesterdayStart.set(Calendar.SECOND, 0);
        yesterdayStart.set(Calendar.MILLISECOND, 0);

        //第二天开始时间
        Calendar tomorrowStart = Calendar.getInstance();
        tomorrowStart.add(Calendar.DATE, 1);
        tomorrowStart.set(Calendar.HOUR_OF_DAY, 0);
        tomorrowStart.set(Calendar.MINUTE, 0);
        tomorrowStart.set(Calendar.SECOND, 0);
        tomorrowStart.set(Calendar.MILLISECOND, 0);

        //第三天开始时间
        Calendar dayAfterTomorrow = Calendar.getInstance();
        dayAfterTomorrow.add(Calendar.DATE, 2);
        dayAfterTomorrow.set(Calendar.HOUR_OF_DAY, 0);
        dayAfterTomorrow.set(Calendar.MINUTE, 0);
        dayAfterTomorrow.set(Calendar.SECOND, 0);
        dayAfterTomorrow.set(Calendar.MILLISECOND, 0);

        // The checks use only before and run from the earliest boundary up, so each test relies on
        // the earlier ones having excluded earlier times. The returned codes are: 0 for before
        // yesterday or from the day after tomorrow on, 2 for yesterday, 1 for today and 3 for
        // tomorrow. A time exactly at a midnight counts for the day that starts there.
        Calendar testCalendar = Calendar.getInstance();
        testCalendar.setTime(testDate);
        if(testCalendar.before(yesterdayStart)){
            return 0;
        }
        if(testCalendar.before(currentStart)){//昨天
            return 2;
        }
        if(testCalendar.before(tomorrowStart)){//当天
            return 1;
        }
        if(testCalendar.before(dayAfterTomorrow)){//第二天
            return 3;
        }

        return 0;
    }

    /**
     * 获取某次时间对应的星期名称
     *
     * @param testTime 测试时间
     * @return 星期名称
     */
    public static String getWeekdayName(long testTime) {
        // The names are ordered Sunday first, to line up with Calendar's numbering.
        String[] weekdaysName = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        Calendar testCalendar = Calendar.getInstance();
        testCalendar.setTimeInMillis(testTime);

        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting one gives the array
        // index. For example, Wednesday is 4, which gives index 3 and "星期三".
        int weekdayIndex = testCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekdayIndex < 0) {
            weekdayIndex = 0;
        }

        return weekdaysName[weekdayIndex];
    }

    /**
     * 按照指定格式格式化时间
     *
     * @param date 格式化时间
     * @param format 格式化格式
     * @return 时间字符串
     */
    public static String formatDate(Date date, String format) {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // calls. A malformed pattern makes the constructor throw IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    //获取最近十五分钟开始的时间戳字符串
    public static String getQuarterHourTimestamp() {
        // 900000 ms is fifteen minutes.
        long oneHour = 900000;
        long timeStamp = System.currentTimeMillis();
        // Subtracting the remainder rounds down to the last multiple of fifteen minutes since the
        // epoch. For example, 1,000,000 ms minus 100,000 gives 900,000.
        long quarterHourTimestamp = timeStamp - (timeStamp % oneHour);
        return String.valueOf(quarterHourTimestamp);
    }

    public static String formatDateMillis(long timeInMillis, String format) {
        return formatDate(new Date(timeInMillis), format);
    }

    public static String formatTimeRange(long startTimeInMillis, long endTimeInMillis) {
        // Both ends are shown as 24-hour time with no date, so a range crossing midnight reads
        // like "23:00 - 01:00".
        String startFormatStr = "HH:mm";
        String endFormatStr = "HH:mm";
        return DateUtil.formatDate(new Date(startTimeInMillis), startFormatStr) +
                " - " + DateUtil.formatDate(new Date(endTimeInMillis), endFormatStr);
    }

    public static int getDaysBetween(long startDateMillis, long endDateMillis) {
        // The difference is converted from milliseconds to whole days by integer division, which
        // truncates toward zero. For example, 36 hours gives 1 and minus 36 hours gives -1. A
        // daylight-saving day shorter than 24 hours can therefore count as 0.
        return (int) ((endDateMillis - startDateMillis) / 1000 / 3600 / 24);
    }

    public static String getTimeRangeText(long startTimeInMillis, long endTimeInMillis) {
        // When both ends fall on the same local day, the day label appears once and the end shows
        // only HH:mm. Otherwise each end gets its own label. Labels come from the getDayOffset
        // codes, and code 0 falls back to a date, with the year added only when the timestamp is
        // outside the current year.
        Date startDate = new Date(startTimeInMillis);
        if (isSameDay(startTimeInMillis,endTimeInMillis)) {
            int offset = getDayOffset(startDate);
            switch (offset){
                case 1:
                    return String.format("今天%s - %s", formatDate(startDate, "HH:mm"), formatDateMillis(endTimeInMillis, "HH:mm"));
                case 2:
                    return String.format("昨天%s - %s", formatDate(startDate, "HH:mm"), formatDateMillis(endTimeInMillis, "HH:mm"));
                case 3:
                    return String.format("明天%s - %s", formatDate(startDate, "HH:mm"), formatDateMillis(endTimeInMillis, "HH:mm"));
                default:
                    if (DateUtil.isThisYear(startTimeInMillis)) {
                        return formatDateMillis(startTimeInMillis, "M月d日 HH:mm") + " - " + formatDateMillis(endTimeInMillis, "HH:mm");
                    } else {
                        return formatDateMillis(startTimeInMillis, "yyyy年M月d日 HH:mm") + " - " + formatDateMillis(endTimeInMillis, "HH:mm");
                    }
            }
        } else {
            // Each endpoint is classified and formatted independently, so a range can read like
            // "昨天22:00 - 今天01:00".
            Date endDate = new Date(endTimeInMillis);
            String start = null;
            String end = null;
            int startOffset = getDayOffset(startDate);
            int endOffset = getDayOffset(endDate);
            switch (startOffset){
                case 1:
                    start = String.format("今天%s", formatDate(startDate, "HH:mm"));
                    break;
                case 2:
                    start = String.format("昨天%s", formatDate(startDate, "HH:mm"));
                    break;
                case 3:
                    start = String.format("明天%s", formatDate(startDate, "HH:mm"));
                    break;
                default:
                    if (DateUtil.isThisYear(startTimeInMillis)) {
                        start = formatDateMillis(startTimeInMillis, "M月d日 HH:mm");
                    } else {
                        start = formatDateMillis(startTimeInMillis, "yyyy年M月d日 HH:mm");
                    }
                    break;
            }
            switch (endOffset){
                case 1:
                    end = String.format("今天%s", formatDate(endDate, "HH:mm"));
                    break;
                case 2:
                    end = String.format("昨天%s", formatDate(endDate, "HH:mm"));
                    break;
                case 3:
                    end = String.format("明天%s", formatDate(endDate, "HH:mm"));
                    break;
                default:
                    if (DateUtil.isThisYear(endTimeInMillis)) {
                        end = formatDateMillis(endTimeInMillis, "M月d日 HH:mm");
                    } else {
                        end = formatDateMillis(endTimeInMillis, "yyyy年M月d日 HH:mm");
                    }
                    break;
            }
            return start + " - " + end;
        }
    }

    /**
     * 判断两个时间是否同一天
     */
    public static boolean isSameDay(long startDateMillis, long endDateMillis) {

        // Compares year, month and day-of-month in the default zone, so the result depends on the
        // device time zone, not on the raw millisecond gap.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startDateMillis);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endDateMillis);

        return startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)
                && startCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH)
                && startCalendar.get(Calendar.DAY_OF_MONTH) == endCalendar.get(Calendar.DAY_OF_MONTH);
    }

    //格式化日期时间，时间戳为秒
    public static String formatDateTimeWithWeekday(Context context, long timeSeconds) {
        // The seconds are scaled to milliseconds before reuse. The result looks like "今天 星期三
        // 14:30", or it starts with a date when the time is outside yesterday, today and tomorrow.
        long timeInMillis = timeSeconds * 1000;
        return getRelativeDate(timeInMillis) + " " + getWeekdayName(timeInMillis) + " " + formatDate(new Date(timeInMillis), "HH:mm");
    }

    //格式化日期范围，时间戳为秒
    public static String formatDayRange(long startTimeSeconds, long endTimeSeconds) {
        // The day label and weekday come only from the start time, and the end contributes just
        // its HH:mm through formatTimeRange.
        long startTimeInMillis = startTimeSeconds * 1000;
        long endTimeInMillis = endTimeSeconds * 1000;
        return getRelativeDate(startTimeInMillis) + " " + getWeekdayName(startTimeInMillis) + " " + formatTimeRange(startTimeInMillis, endTimeInMillis);
    }

    //格式化日期范围，时间戳为秒
    public static String formatDaySlashRange(long startTimeSeconds, long endTimeSeconds) {
        // This is the same as formatDayRange, except that dates outside the three relative days
        // use the slash patterns.
        long startTimeInMillis = startTimeSeconds * 1000;
        long endTimeInMillis = endTimeSeconds * 1000;
        return getRelativeDateSlash(startTimeInMillis) + " " + getWeekdayName(startTimeInMillis) + " " + formatTimeRange(startTimeInMillis, endTimeInMillis);
    }

    //格式化时间差，用:分隔
    public static String formatElapsed(long durationInMillis) {
        // The duration is split into days, hours within the day, minutes and seconds. For example,
        // 90,061,000 ms gives 90061 s, which becomes 1 day, 1 h, 1 min and 1 s, and is shown as
        // "1天 01:01:01".
        int second = (int) (durationInMillis / 1000);
        int sec = second % 60;
        int min = second / 60 % 60;
        int hour = second / 3600 % 24;
        int day = second / 3600 / 24;
        String duration = null;
        // The hour part appears only when it is non-zero. Whole days are split off first, so
        // 86,405,000 ms shows as "1天 00:05", which is minutes and seconds.
        if (hour > 0) {
            duration = String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec);
        } else {
            duration = String.format(Locale.US, "%02d:%02d", min, sec);
        }
        if (day > 0) {
            return String.format(Locale.US, "%d天 ", day) + duration;
        }
        return duration;
    }

    //格式化时间差，用:分隔，补零对齐
    public static String formatElapsedFull(long durationInMillis) {
        // Unlike formatElapsed, this always shows hours. For example, 3,725,000 ms gives 3725 s
        // and is shown as "01:02:05", and days are prefixed only when there is at least one.
        int second = (int) (durationInMillis / 1000);
        int sec = second % 60;
        int min = second / 60 % 60;
        int hour = second / 3600;
        int hourOfDay = hour % 24;
        int day = hour / 24;
        String duration = String.format(Locale.US, "%02d:%02d:%02d", hourOfDay, min, sec);
        if (day > 0) {
            return String.format(Locale.US, "%d天 ", day) + duration;
        }
        return duration;
    }

    //格式化日期时间，时间戳为毫秒
    public static String formatDateTime(long timeInMillis) {
        // The year is shown only when the timestamp falls outside the current local year.
        if (isThisYear(timeInMillis)) {
            return formatDate(new Date(timeInMillis), "M月d日 HH:mm");
        } else {
            return formatDate(new Date(timeInMillis), "yyyy年M月d日 HH:mm");
        }
    }

    public static String formatMinutesSeconds(int seconds) {
        // Minutes are not wrapped into hours, so 3725 seconds gives "62:05".
        int sec = seconds % 60;
        int min = seconds / 60;
        return String.format(Locale.US, "%02d:%02d", min, sec);
    }

    public static String getDateRangeText(long startTime, long endTime) {

        String ret = null;

        // For a single day only endTime is formatted, and startTime contributes nothing.
        if (DateUtil.isSameDay(startTime, endTime)) {

            if (DateUtil.isThisYear(endTime)) {
                ret = DateUtil.formatDateMillis(endTime, "M月d日");
            } else {
                ret = DateUtil.formatDateMillis(endTime, "yyyy年M月d日");
            }

        } else if (DateUtil.isSameYear(startTime, endTime)) {

            String startText = DateUtil.isThisYear(startTime) ?
                    DateUtil.formatDateMillis(startTime, "M月d日") :
                    DateUtil.formatDateMillis(startTime, "yyyy年M月d日");
            String endText = DateUtil.isThisYear(endTime) ?
                    DateUtil.formatDateMillis(endTime, "M月d日") :
                    DateUtil.formatDateMillis(endTime, "yyyy年M月d日");
            // Both texts are computed first, but when the current time lies strictly between start
            // and end, the range is replaced by the "报班即学" prefix followed by the end date only.
            if (startTime < System.currentTimeMillis() && endTime > System.currentTimeMillis()) {
                if (DateUtil.isThisYear(endTime)) {
                    ret = "报班即学—" + DateUtil.formatDateMillis(endTime, "M月d日");
                } else {
                    ret = "报班即学—" + DateUtil.formatDateMillis(endTime, "yyyy年M月d日");
                }
            } else {
                ret = startText + "—" + endText;
            }

        } else {

            // When the years differ, both ends always carry the full year.
            String startText = DateUtil.formatDateMillis(startTime, "yyyy年M月d日");
            String endText = DateUtil.formatDateMillis(endTime, "yyyy年M月d日");
            ret = startText + "—" + endText;

        }

        return ret;

    }

    public static String formatDateFromSeconds(Context context, double timeInSeconds) {
        final Calendar calendar = Calendar.getInstance();
        // The seconds value is a double and may carry fractions. The product is cast to long,
        // which drops any fractional milliseconds.
        calendar.setTimeInMillis((long)(timeInSeconds * 1000D));
        if (isThisYear((long)(timeInSeconds * 1000D))){
            // Calendar.MONTH is zero-based, hence the +1. Month and day are joined without
            // padding, which gives a string like "3月5日".
            return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        }
        return calendar.get(Calendar.YEAR)+ "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    public static String formatYmdFromSeconds(double timeInSeconds) {
        // Always includes the year, and builds the text from Calendar fields rather than through
        // formatDate.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long)(timeInSeconds * 1000D));
        return calendar.get(Calendar.YEAR)+ "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DATE);
    }

    public static int getCurrentMonth() {
        // Calendar.MONTH is zero-based, so the +1 gives a value from 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    //格式化日期，时间戳为秒
    public static String formatYmdFromSecondsAlt(double timeSeconds) {
        // The output is the same as formatYmdFromSeconds: year, month and day without padding.
        long timeInMillis = (long)(timeSeconds * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    //格式化时长，单位为秒
    public static String formatDuration(int seconds) {
        // Hours are not wrapped into days, so 90061 seconds gives "25:01:01". Below one hour only
        // minutes and seconds are shown.
        int sec = seconds % 60;
        int min = seconds / 60 % 60;
        int hour = seconds / 3600;
        return hour > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec) : String.format(Locale.US, "%02d:%02d", min, sec);
    }

    public static String formatChatTimeMillis(Context context, long time) {
        return formatChatTime(context, new Date(time));
    }

    public static String formatChatTime(Context context, Date date) {
        // A null date gives an empty string instead of reaching getDayOffset.
        if (date == null) {
            return "";
        }

        // Codes follow getDayOffset. Today shows only HH:mm, and yesterday and tomorrow fill a
        // string-resource template with HH:mm. Any other day gets the full year-month-day and
        // time.
        int offset = getDayOffset(date);
        String dateStr = null;
        switch (offset) {
            case 0:
                dateStr = formatDate(date, "yyyy-M-d HH:mm");
                break;
            case 1:
                dateStr = formatDate(date, "HH:mm");
                break;
            case 2:
                // The HH:mm text is the only argument passed to the resource template.
                dateStr = String.format(context.getString(R.string.chat_yesterday_format), formatDate(date, "HH:mm"));
                break;
            case 3:
                dateStr = String.format(context.getString(R.string.chat_tomorrow_format), formatDate(date, "HH:mm"));
                break;
            default:
                break;
        }
        return dateStr;
    }

    public static String formatChatTimeRelative(Context context, long time) {
        Date date = new Date(time);
        // Unlike formatChatTime, today also goes through a resource template. Days outside the
        // three relative windows drop the year when they fall in the current year.
        int offset = getDayOffset(date);
        String dateStr = null;
        switch (offset) {
            case 0:
                if (isSameYear(time, System.currentTimeMillis()))
                    dateStr = formatDate(new Date(time), "M月d日 HH:mm");
                else
                    dateStr = formatDate(new Date(time), "yyyy年M月d日 HH:mm");
                break;
            case 1:
                dateStr = String.format(context.getString(R.string.chat_today_format), formatDate(date, "HH:mm"));
                break;
            case 2:
                dateStr = String.format(context.getString(R.string.chat_yesterday_format), formatDate(date, "HH:mm"));
                break;
            case 3:
                dateStr = String.format(context.getString(R.string.chat_tomorrow_format), formatDate(date, "HH:mm"));
                break;
            default:
                break;
        }
        return dateStr;
    }

    /**
     * 时分格式
     *
     * @param seconds 秒
     * @return 时分格式字符串
     */
    public static String formatHoursMinutes(long seconds) {
        // A negative input gives null instead of a string.
        if (seconds < 0) {
            return null;
        }
        long hour = 0;
        long minute = 0;

        // Leftover seconds are discarded. For example, 3725 seconds gives hour 1 and minute 2.
        minute = (seconds % 3600) / 60;
        hour = seconds / 3600;

        StringBuilder builder = new StringBuilder();

        // Each part is appended only when non-zero, followed by its unit string resource. An input
        // under 60 seconds therefore yields an empty string.
        if (hour > 0) {
            builder.append(hour);
            builder.append(BaseApplication.getApplication().getResources().getString(R.string.hour));
        }

        if (minute > 0) {
            builder.append(minute);
            builder.append(BaseApplication.getApplication().getResources().getString(R.string.minute));
        }
        return builder.toString();
    }
}
