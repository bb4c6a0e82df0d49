package com.talrebex.acyulu.db;

/**
 * Table definitions of the message database.
 */
public class DBFieldsDefine {

    /** 消息表 */
    public static final String TABLE_MESSAGE = "messageinfo";

    /**
     * messageinfo: id, msg_context, msg_is_read ("1" unread, "0" read), msg_operator,
     * msg_time (insert time in ms), msg_title, msg_type, msg_url.
     */
    public static String getMessageSql() {
        return "create table if not exists " + TABLE_MESSAGE + " ("
                + "id integer primary key autoincrement, "
                + "msg_context text, "
                + "msg_is_read text, "
                + "msg_operator text, "
                + "msg_time integer, "
                + "msg_title text, "
                + "msg_type text, "
                + "msg_url text)";
    }
}
