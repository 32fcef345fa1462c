package com.tallanex.school.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * "yyyy-MM-dd HH:mm:ss" becomes "HH:mm" for today and "yyyy-MM-dd" otherwise; empty when it
     * does not parse.
     */
    public static String formatTime(String createTime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createTime);
            return new SimpleDateFormat(WeekNames.isSameDay(date, new Date()) ? "HH:mm" : "yyyy-MM-dd").format(date);
        } catch (Exception e) {
            return "";
        }
    }
}
