/*
 * Plain holder for one message's title, text, time, type, icon id and read flag.
 */
package com.tallanex.school.model;

public class MessageModel {

    public String title;
    public String message;
    public String time;

    public int type;

    public int img; // 图标id

    public String readFlag;
}
