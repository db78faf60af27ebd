/*
 * Holds one security entry as a location with a date and a time, each kept as a separate string,
 * so combining or ordering them needs parsing by the caller.
 */
package com.rallerel.esadmin.model;

public class Security_get_set {
    private String location;
    private String sdate;
    private String stime;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }
}
