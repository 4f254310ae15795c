/*
 * Gson model of a notification listing. The notification_list array becomes MessageBeanResponse
 * entries and is null if the key is absent.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ListNotificationResponseBean extends BaseResponse {

    @SerializedName("notification_list")
    private ArrayList<MessageBeanResponse>messageBeanResponses;

    public ArrayList<MessageBeanResponse> getMessageBeanResponses() {
        return messageBeanResponses;
    }
}
