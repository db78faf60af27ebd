/*
 * Carries one notification: an int id, the message text, a type, and a date-time that is kept as
 * an unparsed String.
 */
package com.rallerel.esadmin.model;

public class WebNotification {
    private int id;
    private String message;
    /**
     * The date-time is plain text, so a caller that sorts or compares notifications by time has to
     * parse it first.
     */
    private String notificationDateTime;
    private String notificationType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNotificationDateTime() {
        return notificationDateTime;
    }

    public void setNotificationDateTime(String notificationDateTime) {
        this.notificationDateTime = notificationDateTime;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }
}
