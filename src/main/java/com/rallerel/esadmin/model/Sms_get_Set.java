/*
 * Pairs a String id with a description text through plain getters and setters; both start null.
 */
package com.rallerel.esadmin.model;

public class Sms_get_Set
{
    String Id,discription;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }
}
