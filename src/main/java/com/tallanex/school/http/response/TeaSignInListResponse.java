/*
 * Response model wrapping one Result with a submit flag and, for the driver and the teacher alike,
 * a name, image URL, temperature flag and temperature, all as strings.
 */
package com.tallanex.school.http.response;

import com.tallanex.school.model.BaseModel;

/**
 * 查询老师签到列表
 */
public class TeaSignInListResponse extends BaseModel {

    public Result result;

    public class Result {

        public String submitFlag;

        public String driverName;
        public String driverImageUrl;
        public String driverTemperatureFlag;
        public String driverTemperature;

        public String teacherName;
        public String teacherImageUrl;
        public String teacherTemperatureFlag;
        public String teacherTemperature;
    }
}
