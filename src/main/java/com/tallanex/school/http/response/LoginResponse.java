/*
 * Login response carrying a token string, a UserVo with user id and phone number, and a Teacher
 * with id, real name and phone number.
 */
package com.tallanex.school.http.response;

import com.tallanex.school.model.BaseModel;

public class LoginResponse extends BaseModel {

    public String token;

    public UserVo userVo;

	public Teacher teacherVo;

	public class UserVo {
		public String userId;
		public String phoneNum;
	}

	public class Teacher {
		public String teacherId;
		public String realName;
		public String phoneNum;
	}
}
