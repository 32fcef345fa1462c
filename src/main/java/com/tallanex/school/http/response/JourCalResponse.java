/*
 * Response model holding a list of JourCal entries, each with a business date, two weekday fields,
 * calendar and school ids, and journey and vacate flags, all as strings.
 */
package com.tallanex.school.http.response;

import com.tallanex.school.model.BaseModel;

import java.util.List;

public class JourCalResponse extends BaseModel {

    public List<JourCal> schoolCalendarEntities;

    public class JourCal {

        public String bizDate;

        public String bizWeekDay;
        public String calendarId;
        public String journeyFlag;
        public String journeyVacate;
        public String schoolId;
        public String weekDay;
    }
}
