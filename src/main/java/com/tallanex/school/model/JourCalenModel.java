/*
 * Serializable day cell for a calendar, with year, month and day, a selection flag, and flags for
 * calendar and journey entries.
 */
package com.tallanex.school.model;

import java.io.Serializable;


public class JourCalenModel implements Serializable {
    public boolean hasCalen;
    public boolean hasJour;

    public int year;
    public int month;
    public int day;//月份第几天
    public boolean isSelect;


    public JourCalenModel() {
    }

    public JourCalenModel(boolean hasCalen) {
        this.hasCalen = hasCalen;
    }

    public String journeyVacate;

    /**
     * No zero padding is added, so month 3 and day 5 appear as "3" and "5".
     */
    public String getDateStr() {
        return year + "-" + month + "-" + day;
    }


}
