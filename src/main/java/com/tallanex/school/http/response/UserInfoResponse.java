/*
 * Response model for a user profile: phone, id, name, image URL and address. It also holds a
 * nested Teacher record with its own address.
 */
package com.tallanex.school.http.response;

import com.tallanex.school.model.BaseModel;

public class UserInfoResponse extends BaseModel {

    public String phoneNum;
    public String userId;
    public String userName;
    public String userImgUrl;

    public String addrName;
    public Teacher teacherVo;

    public class Teacher {

        //老师ID
        public String teacherId;
        //老师名字
        public String realName;
        //老师电话
        public String phoneNum;
        //老师图片
        public String imgUrl;

        public String addrName;
    }
}
