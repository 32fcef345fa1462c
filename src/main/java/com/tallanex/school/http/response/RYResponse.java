/*
 * Response model carrying a single token string.
 */
package com.tallanex.school.http.response;

import com.tallanex.school.model.BaseModel;

public class RYResponse extends BaseModel {

    public String rongyunToken;
}
