/*
 * Response model for one student: address, name, class, grade, student number, image URL and stop
 * name. It also holds a list of BackContact entries, each with a phone number, a primaryLinkman
 * value and a relation type.
 */
package com.tallanex.school.http.response;

import com.tallanex.school.model.BaseModel;

import java.util.List;

public class StuDetailResponse extends BaseModel {

    public String addrName;
    public String childName;
    public String clazz;
    public String studentNo;
    public String grade;
    public String imgUrl;
    public String stopName;

    public List<BackContact> parentChildRelationVoList;

    public class BackContact {

        public String phoneNum;

        public String primaryLinkman;

        public String relationType;
    }
}
