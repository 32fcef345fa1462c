/*
 * Response model holding a list of BackUpCon entries, each giving an image URL, phone number, bind
 * state, parent id and relation type as strings.
 */
package com.tallanex.school.http.response;

import com.tallanex.school.model.BaseModel;

import java.util.List;

public class BackUpResponse extends BaseModel {

    public List<BackUpCon> backupUserVoList;

    public class BackUpCon {

        public String imgUrl;
        public String phoneNum;
        public String bindState;
        public String parentId;
        public String relationType;
    }
}
