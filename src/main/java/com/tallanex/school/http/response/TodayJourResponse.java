/*
 * Response model with separate teacher and user lists of Jour entries. Each Jour carries line and
 * trip fields, car number, driver name and phone, and one teacher's id, name and phone. It also
 * holds a list of Teacher entries with gender, a primary flag and an on-trip flag.
 */
package com.tallanex.school.http.response;

import com.tallanex.school.model.BaseModel;

import java.util.List;

public class TodayJourResponse extends BaseModel {

    public List<Jour> teacherJourDetailVoList;
    public List<Jour> userJourDetailVoList;

    public class Jour {

        public String jourId;
        public String lineId;
        //1-去学校；2-回家
        public String lineForward;
        public String lineName;

        public String lineType;

        public String isNormalTrip;
        public String isWay;

        public String tripStartTime;
        public String tripStatus;
        public String week;
        public String carNum;
        //实名
        public String driverRealName;
        //联系电话
        public String driverPhoneNum;

        public String teacherId;

        public String teacherRealName;

        public String teacherPhoneNum;

        /**
         * Lists several teachers for the trip, next to the single teacherId, teacherRealName and
         * teacherPhoneNum fields above.
         */
        public List<Teacher> teacherTripVoList;

    }

    public class Teacher {
        public String teacherId;
        //老师姓名
        public String teacherRealName;
        public String teacherGender;
        //老师电话
        public String teacherPhoneNum;
        public String primaryFlag;
        public String isOnTrip;
    }
}
