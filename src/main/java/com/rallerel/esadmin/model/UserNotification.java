/*
 * Holds a notification for one user as five public Strings; the no-argument constructor leaves
 * them null, and the five-argument one fills them in order.
 */
package com.rallerel.esadmin.model;

public class UserNotification
{

    public String userId;
    public String title;
    public String body;
    public String date;
    public String time;

    public UserNotification() {
    }

    public UserNotification(String userId, String title, String body,String date,String time) {
        this.userId = userId;
        this.title = title;
        this.body = body;
        this.date = date;
        this.time = time;
    }
}
