/*
 * Response model with four journey count fields kept as strings and two Student lists. The same
 * Student type serves both lists, carrying identity, school, class and grade, contact, sign-in and
 * stop fields, and two separate image URL fields.
 */
package com.tallanex.school.http.response;

import com.tallanex.school.model.BaseModel;

import java.util.List;

public class StudentListResponse extends BaseModel {

    public String arrived;
    public String endJour;
    public String jumped;
    public String started;

    public List<Student> jourStudentVoList;
    // 成员列表
    public List<Student> userChildVoList;

    public class Student {

        public String jourStopId;
        public String signInState;

        public String schoolName;

        public String childId;
        public String childName;

        public String imageUrl;

        public String parentId;
        public String phoneNum;
        public String studentNo;

        public String clazz;
        public String grade;

        public String imgUrl;

    }
}
