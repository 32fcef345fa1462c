/*
 * Response model for one journey: its finish state, line details, stop count, week number, and
 * separate teacher and user lists of JourStop entries. Each entry holds stop names, coordinates,
 * predicted arrival time and state flags. Two helpers turn the coded finishState and lineForward
 * strings into localized labels.
 */
package com.tallanex.school.http.response;

import app.util.AppUtils;

import com.tallanex.school.R;
import com.tallanex.school.model.BaseModel;

import java.util.List;

public class OnWayResponse extends BaseModel {

    public String finishState;
    public String jourId;
    public String lineForward;
    public String lineType;
    public String lineName;
    public String stopCount;
    public int week;

    public List<JourStop> teacherStopResponseVoList;
    public List<JourStop> userStopResponseVoList;

    /**
     * "0" maps to jour_status_no_start, "1" to jour_status_on_the_way and "-1" to
     * jour_status_completed; any other value, including null, yields an empty string.
     */
    public String getFinishStateStr() {
        if ("0".equals(finishState)) {
            return AppUtils.getString(R.string.jour_status_no_start);
        } else if ("1".equals(finishState)) {
            return AppUtils.getString(R.string.jour_status_on_the_way);
        } else if ("-1".equals(finishState)) {
            return AppUtils.getString(R.string.jour_status_completed);
        }
        return "";
    }

    /**
     * "1" maps to the go-to-school label and "2" to the leave-school label; anything else, null
     * included, yields an empty string.
     */
    public String getLineForwardStr() {
        if ("1".equals(lineForward)) {
            return AppUtils.getString(R.string.line_type_go_school);
        } else if ("2".equals(lineForward)) {
            return AppUtils.getString(R.string.line_type_leave_school);
        }
        return "";
    }

    public class JourStop {

        public String signInState;
        public String isDependency;
        // 当前经停点
        public String currentStop;
        public String jourStopId;
        public String predictArriveTime;
        public String stopId;
        public String stopName;
        public String stopNameEn;
        public String overState;
        public String addrX;
        public String addrY;
    }
}
