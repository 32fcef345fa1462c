/*
 * Response model for one stop: address name in two languages, coordinates addrX and addrY, park
 * waiting time, stop name in two languages, and seven string fields week1 to week7.
 */
package com.tallanex.school.http.response;

import com.tallanex.school.model.BaseModel;

public class StopDetailResponse extends BaseModel {


    public String addrName;
    public String addrNameEn;
    public String addrX;
    public String addrY;
    public String parkWaitingTime;
    public String stopName;
    public String stopNameEn;

    public String week1;
    public String week2;
    public String week3;
    public String week4;
    public String week5;
    public String week6;
    public String week7;
}
