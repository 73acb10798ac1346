/*
 * Immutable timeline message holding its id, its text and the sender's phone hash; only the text
 * has a getter.
 */
package com.alvolia.jbx.net;

/**
 * 时间线中的一条消息
 */
public class Message {
    private final String msgId;
    private final String msg;
    private final String phone_md5;

    public Message(String msgId, String msg, String phone_md5) {
        this.msgId = msgId;
        this.msg = msg;
        this.phone_md5 = phone_md5;
    }

    public String getMsg() {
        return msg;
    }
}
