/*
 * Holds one complaint ticket as listed: ticket number and id, subject, message, category, contact,
 * creation date, last reply, rating, read and urgent flags, and who it applies to and comes from.
 */
package com.rallerel.esadmin.model;

public class ComplaintDataList {
    /**
     * A numeric code for the target, paired with applicableToName for its display text; both are
     * set separately and nothing here keeps them in step.
     */
    private int applicableTo;
    private String categoryName;
    private String contactNo;
    /**
     * Kept as a string; this class neither parses nor formats it.
     */
    private String createdDate;
    private int id;
    private String lastReplay;
    private String message;
    /**
     * Defaults to 0 until set, which a caller cannot tell apart from an explicit rating of 0.
     */
    private int rating;
    /**
     * Primitive booleans, so read and urgent start false and their getters never return null.
     */
    private boolean read;
    private String subject;
    /**
     * The ticket number is an int held separately from id; both start at 0.
     */
    private int ticketNo;
    private boolean urgent;
    private String applicableToName;
    private String from;
    private int status;

    public int getApplicableTo() {
        return applicableTo;
    }

    public void setApplicableTo(int applicableTo) {
        this.applicableTo = applicableTo;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLastReplay() {
        return lastReplay;
    }

    public void setLastReplay(String lastReplay) {
        this.lastReplay = lastReplay;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getSubject() {
        return subject;
    }

    public int getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(int ticketNo) {
        this.ticketNo = ticketNo;
    }

    public boolean getUrgent() {
        return urgent;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setApplicableToName(String applicableToName) {
        this.applicableToName = applicableToName;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
