/*
 * Holds one staff attendance record: date, start and end time, staff name, property name, contact,
 * wing, area and staff ids, a present flag and an absent reason.
 */
package com.rallerel.esadmin.model;

public class StaffAttendaceModel {
    /**
     * The date and times are separate strings, so checking that the end follows the start needs
     * parsing by the caller.
     */
    private String date;
    private String endTime;
    private String name;
    private String propertyName;
    private String startTime;
    /**
     * Kept as text regardless of the present flag; this class does not clear it when present is
     * true.
     */
    private String absentReason;
    private String areaid;
    private String contactno;
    /**
     * id, staffId and areaid are three distinct text ids, none derived from another.
     */
    private String id;
    /**
     * A primitive boolean, so it holds false until setPresent is called.
     */
    private boolean present;
    private String staffId;
    private String wing;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setAbsentReason(String absentReason) {
        this.absentReason = absentReason;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public void setContactno(String contactno) {
        this.contactno = contactno;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setWing(String wing) {
        this.wing = wing;
    }
}
