/*
 * Response model with a list of Teacher entries holding name, car number, phone, id, online state,
 * an integer flag and an image URL.
 */
package com.tallanex.school.http.response;

import com.tallanex.school.model.BaseModel;

import java.util.List;

public class TeaListResponse extends BaseModel {

    public List<Teacher> teacherInfoVoList;

    /**
     * Declared static, so a Teacher can be created without an enclosing TeaListResponse.
     */
    public static class Teacher {

        public String realName;
        public String carNum;
        public String phoneNum;
        public String teacherId;
        public String online;
        public int flag;
        public String imgUrl;
    }
}
