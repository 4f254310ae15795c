/*
 * Maps one notification from JSON and names its stored columns; because the field names already
 * are the keys, no annotations are needed.
 */
package com.app.firstaidfastrrr.Beans;

/**
 * One item of "notification_list" (timestamp in epoch seconds); field names are the JSON keys and
 * the constants the message_table columns.
 */
public class MessageBeanResponse {

    /**
     * Each constant equals a field name, so one string serves as both JSON key and column name.
     */
    public static String MESSAGE = "message";
    public static String TIMESTAMP = "timestamp";
    public static String MESSAGE_TYPE = "message_type";
    public static String NOTIFICATION_ID = "notification_id";
    public static String UNIQUE_STRING = "unique_string";

    private String message;
    /**
     * Epoch seconds as text, kept unparsed.
     */
    private String timestamp;
    private String message_type;
    private String notification_id;
    /**
     * DeleteMessageRequestBean carries fields with the same two names, notification_id and
     * unique_string.
     */
    private String unique_string;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    public String getUnique_string() {
        return unique_string;
    }

    public void setUnique_string(String unique_string) {
        this.unique_string = unique_string;
    }
}
