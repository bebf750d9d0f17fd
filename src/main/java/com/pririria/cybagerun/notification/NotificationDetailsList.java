/*
 * Gson model of the notification-list response: the Notifications array maps to a list of
 * message-and-date pairs, both kept as strings and exposed only through getters.
 */
package com.pririria.cybagerun.notification;

import com.google.gson.annotations.SerializedName;
import com.pririria.cybagerun.framework.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The notifications sent to the app's users, each a message and the server's date.
 */
public class NotificationDetailsList extends BaseResponse implements Serializable {

    /**
     * Gson leaves this null when the key is missing, and NotificationActivity and
     * NotificationListManager both check for that before using it.
     */
    @SerializedName("Notifications")
    private List<NotificationDetails> mNotifications;

    public List<NotificationDetails> getNotifications() {
        return mNotifications;
    }

    public static class NotificationDetails implements Serializable {
        @SerializedName("Message")
        private String mMessage;

        @SerializedName("Date")
        private String mDate;

        public String getMessage() {
            return mMessage;
        }

        public String getDate() {
            return mDate;
        }
    }
}
