/*
 * Response model holding a list of notices, each with an id, a title and an English title.
 */
package com.tallanex.school.http.response;

import com.tallanex.school.model.BaseModel;

import java.util.List;

public class NoticeResponse extends BaseModel {

    public List<Message> busNoticeVos;

    public class Message {

        public String noticeId;

        public String title;

        public String titleEn;
    }
}
