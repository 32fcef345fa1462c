/*
 * Response model with a real name, car number, image URL and phone number.
 */
package com.tallanex.school.http.response;

import com.tallanex.school.model.BaseModel;

public class BusDetailResponse extends BaseModel {

    public String realName;
    public String carNum;
    public String imgUrl;
    public String phoneNum;
}
