/*
 * Response model for a latest position: stop, line and journey ids, stop name, an end-of-journey
 * flag and coordinates addrX and addrY as strings.
 */
package com.tallanex.school.http.response;

import com.tallanex.school.model.BaseModel;

public class NewestLocationResponse extends BaseModel {

    public String stopId;
    public String jourEndFlag;
    public String lineId;
    public String addrX;
    public String addrY;
    public String jourId;
    public String stopName;
}
