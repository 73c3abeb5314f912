/*
 * Formats, parses, compares and labels dates with SimpleDateFormat and Calendar in the device's
 * default time zone. The parsing helpers fall back to the current time when the text does not
 * match. Callers therefore get no exception, but they may get the current time instead of their
 * date. getFriendlyTime prefixes day labels for nearby dates in the same year.
 */
package app.util.date;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {



    public static final String FULL_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String MONTH_DAY_FORMAT = "MM/dd";
    public static final String TIME_FORMAT = "HH:mm";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String MINUTE_DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm";
    public static final String DAY_FORMAT = "dd";
    public static final String SLASH_DATE_FORMAT = "yyyy/MM/dd";
    public static final String DATE_TIME_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";


    /**
     * 转化为友好化的时间显示
     * <p>
     * 同一年内相差一天以内的时间加上 "明天"、"今天"、"昨天"、"前天" 前缀,
     * 同一年内的其他日期按 "yyyy-MM-dd HH:mm" 显示
     * <p>
     *     formatString默认 "HH:mm"
     */
    public static String getFriendlyTime(long createTime, String formatString) {
        // A null or empty format falls back to HH:mm.
        if (TextUtils.isEmpty(formatString)) {
            formatString = "HH:mm";
        }
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(createTime);

        String timeString = null;
        // Days are compared by DAY_OF_YEAR only within one calendar year, so Dec 31 against Jan 1
        // takes the else branch. Example: a target one day before now gives a difference of 1,
        // producing "昨天 14:30" with the default format.
        if (now.get(Calendar.YEAR) == target.get(Calendar.YEAR)) {
            switch (now.get(Calendar.DAY_OF_YEAR) - target.get(Calendar.DAY_OF_YEAR)) {
                case -1:
                    timeString = "明天";
                    break;
                case 0:
                    timeString = "今天";
                    break;
                case 1:
                    timeString = "昨天";
                    break;
                case 2:
                    timeString = "前天";
                    break;
                default:
                    // More than two days back or more than one day ahead switches to yyyy-MM-dd
                    // HH:mm with no prefix.
                    formatString = DATE_TIME_MINUTE_FORMAT;
                    break;
            }
        } else {
            formatString = DATE_TIME_MINUTE_FORMAT;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatString, Locale.getDefault());
        String date = sdf.format(target.getTime());
        if (!TextUtils.isEmpty(timeString)) {
            date = timeString + " " + date;
        }
        return date;
    }

    /*
     * 将时间戳按指定格式转换成日期
     */
    public static String formatTime(long time, String format) {
        final Date date_time = new Date(time);
        // Uses the default locale and time zone. An invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        final String time_str = simpleDateFormat.format(date_time);
        return time_str;
    }

    /*
     * 将时间字符串解析成long型时间戳
     */
    public static long parseDateTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            // On ParseException, date keeps its initial value, so the current time is returned.
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    /*
    * 比较两个 HH:mm 格式的时间
    * 返回2,为 endTime < startTime
    * 返回3,为 endTime == startTime
    * 其他情况返回0
    */
    public static int compareTimes(String start, String end) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                TIME_FORMAT);
        Date dStart, dEnd;
        int flag = 0; //返回 0,为 使用默认值
        try {
            // Both strings parse onto the same epoch day, so only hour and minute matter.
            // Unparseable input leaves flag 0, the same result as end after start.
            dStart = sdf.parse(start);
            dEnd = sdf.parse(end);
            if (dEnd.getTime() < dStart.getTime()) {
                flag = 2;//返回 2,为 endTime < startTime
            } else if (dEnd.getTime() == dStart.getTime()) {
                flag = 3;//返回 3,为 endTime == startTime
            } else {
                int compare = dEnd.getTime() > dStart.getTime() ? 1 : (dEnd.getTime() == dStart.getTime() ? 0 : -1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /*
   * 将时间字符串解析成long型时间戳
   */
    public static long parseTime(String time, String formatString) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                formatString);
        Date date = new Date();
        try {
            // Same fallback as parseDateTime: a failed parse returns the current time.
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static String getWeekDay(String date) {
        String week = "";
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();

        try {
            // If parsing fails, cal stays at the current time, so today's weekday is returned.
            cal.setTime(sim.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        int w = cal.get(Calendar.DAY_OF_WEEK);
        if (w == 1) week += "周日";
        if (w == 2) week += "周一";
        if (w == 3) week += "周二";
        if (w == 4) week += "周三";
        if (w == 5) week += "周四";
        if (w == 6) week += "周五";
        if (w == 7) week += "周六";

        return week;
    }

    public static long getOneDayMillis() {
        // 24 × 3,600,000 ms gives 86,400,000 ms.
        return 24L * 3600000;
    }

    /**
     * Whether the timestamp falls on today's date in the local time zone.
     */
    public static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);
    }

    /*
     * Whole minutes between two "yyyy-MM-dd HH:mm:ss" times, in either order.
     */
    public static long minutesBetween(String start, String end) {
        // The difference is truncated to whole minutes, e.g. 10:00:00 to 10:02:59 gives 2.
        // Unparseable inputs count as the current time.
        return Math.abs(parseDateTime(end) - parseDateTime(start)) / 60000;
    }

}
