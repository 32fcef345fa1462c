/*
 * Response model with three separate Message lists. A Message's content may hold JSON, which
 * getConMessage turns into a ConMessage with invitor, child, class, grade and title and content
 * fields, some with English variants.
 */
package com.tallanex.school.http.response;

import app.util.AppUtils;

import com.tallanex.school.model.BaseModel;

import java.util.List;

public class MessageResponse extends BaseModel {

    public List<Message> messageBusResponseVoList;

    public List<Message> messageSystemVoList;

    public List<Message> messageAssistantVoList;

    public class Message {

        /**
         * 消息编号
         */
        public String messageId;

        public String title;

        public int noticeType;

        public String content;

        /**
         * Returns null for empty content; otherwise it parses content into a new ConMessage on
         * each call, with nothing cached.
         */
        public ConMessage getConMessage() {
            if (AppUtils.isEmptyString(content)) {
                return null;
            }
            return AppUtils.fromJson(content, ConMessage.class);
        }

        /**
         * 创建日期
         */
        public String createTime;

        public String readFlag;

        public String processFlag;

        public String msgType;
    }

    public class ConMessage {

        public String invitor;

        public String title;

        public String keyWord;

        public String content;

        public String childName;

        public String childId;

        public String clazz;

        public String grade;

        public String messageTitle;

        public String messageTitleEn;

        public String messageContent;

        public String messageContentEn;

        public String msgTime;
    }
}
