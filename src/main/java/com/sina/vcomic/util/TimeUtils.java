package com.sina.vcomic.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The clock, and the texts the screens show for times and counts.
 */
public class TimeUtils {

    public static long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * How long ago a time (unix seconds) was: 刚刚, N分钟前, N小时前, N天前, then the date.
     */
    public static String formatTime(long seconds) {
        long ago = getTime() / 1000 - seconds;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 60 * 60) {
            return ago / 60 + "分钟前";
        } else if (ago < 24 * 60 * 60) {
            return ago / (60 * 60) + "小时前";
        } else if (ago < 30 * 24 * 60 * 60) {
            return ago / (24 * 60 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * A Weibo time ("Tue May 31 17:46:55 +0800 2011") as formatTime shows it; the text itself if
     * it is not one.
     */
    public static String formatCreatedAt(String createdAt) {
        try {
            Date date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(createdAt);
            return formatTime(date.getTime() / 1000);
        } catch (ParseException e) {
            return createdAt;
        }
    }

    /**
     * A time in unix seconds as date and minute.
     */
    public static String formatTimestamp(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date(Long.parseLong(seconds) * 1000));
    }

    /**
     * A count, in 万 from ten thousand on: 9999, 1.2万.
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.CHINA, "%.1f万", count / 10000f);
    }

    /**
     * A share done (0 to 1) as a percentage: 0.5 gives 50%.
     */
    public static String formatProgress(double done) {
        return (int) (done * 100) + "%";
    }

    /**
     * The image version used when the server has sent none: today's date, so images are fetched
     * anew once a day.
     */
    public static String getDefaultImageVersion() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
