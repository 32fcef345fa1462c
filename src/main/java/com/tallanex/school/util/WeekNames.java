package com.tallanex.school.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeekNames {

    public static final String[] CN = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    public static final String[] EN = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    /**
     * Indexed by OnWayResponse.week, 0 = Sunday.
     */
    public static final String[] CHINESE_NAMES = CN;
    public static final String[] DEFAULT_NAMES = EN;

    /**
     * A null second date (an unparsable calendar day) is never the same day.
     */
    public static boolean isSameDay(Date date, Date other) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return other != null && format.format(date).equals(format.format(other));
    }
}
