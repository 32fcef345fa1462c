/*
 * Common shape of a server reply: success flag, error code and message, request time, and a nested
 * data payload.
 */
package com.tallanex.school.model;

import java.util.List;

public class BaseModel {

    public boolean success; // boolean 类型   true表示成功 ，false表示失败
    public String errorCode;
    public String date; // 请求时间
    public String errorMsg; // 失败原因

    public ErrorMessage data;


    /**
     * Non-static inner classes, so each instance needs an enclosing BaseModel.
     */
    public class ErrorMessage {

        public List<Message> messageBusResponseVoList; // 消息列表
        public String url; // 终点地址
        public String errorMsg; // 失败原因
        public String enErrorMessage; // 失败原因->英文

    }

    public class Message {
        public String readFlag;
    }
}
