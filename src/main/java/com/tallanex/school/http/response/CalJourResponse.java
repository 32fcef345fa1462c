/*
 * Response model with four CalJour lists: date and history lists, each split into user and teacher
 * variants. Each CalJour describes one trip for a child on a line, with date, times, states, stop
 * names and vacate fields kept as strings.
 */
package com.tallanex.school.http.response;

import app.util.AppUtils;

import com.tallanex.school.R;
import com.tallanex.school.model.BaseModel;

import java.util.List;

public class CalJourResponse extends BaseModel {

    public List<CalJour> userDateJourVoList;
    public List<CalJour> teacherDateJourVoList;
    public List<CalJour> userHistoryJourVOList;
    public List<CalJour> teacherHistoryJourVOList;

    public class CalJour {

        public String bizDate;
        /**
         * 1-去学校；2-回家
         */
        public String lineForward;
        public String lineName;
        public String lineType;
        public String vacateId;
        public String childImgUrl;
        public String childId;
        public String jourTm;
        public String lineStartTime;
        public String getOnTime;
        public String getOffTime;
        public String finishState;
        public String childName;

        public String signInState;

        public String stopName;
        public String stopNameEn;

        public String vacateState;

        /**
         * Maps lineForward "1" to line_type_go_school and "2" to line_type_leave_school; any other
         * value, including null, gives an empty string, since the constant-first equals calls
         * never throw on null.
         */
        public String getLineForwardStr() {
            if ("1".equals(lineForward)) {
                return AppUtils.getString(R.string.line_type_go_school);
            } else if ("2".equals(lineForward)) {
                return AppUtils.getString(R.string.line_type_leave_school);
            }
            return "";
        }
    }
}
