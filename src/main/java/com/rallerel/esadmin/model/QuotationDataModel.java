/*
 * Holds one quotation record entirely as strings: sender and recipient values and full names,
 * subject, suggestion, attachment, creation and entry dates, yes, no, maybe, rsvp and total
 * values, left and right markers, and several ids.
 */
package com.rallerel.esadmin.model;

public class QuotationDataModel {
    private String attachment;
    /**
     * Two date strings, createdDate and entrydate, are set independently; this class neither
     * relates nor parses them.
     */
    private String createdDate;
    private String entrydate;
    private String from;
    /**
     * Full-name strings are kept apart from the from and to fields, and nothing here derives one
     * from the other.
     */
    private String fromfullname;
    private String id;
    /**
     * left is a plain string with no fixed values enforced here, and right is likewise free text.
     */
    private String left;
    /**
     * yes, no, maybe and total are strings, so summing or comparing them needs parsing, and total
     * is not computed from the others.
     */
    private String maybe;
    private String no;
    /**
     * rsvp is stored as given, with no check against the yes, no or maybe values.
     */
    private String rsvp;
    private String subject;
    private String suggestion;
    private String to;
    private String tofullname;
    private String total;
    private String userId;
    private String yes;
    /**
     * quotationTo is separate from to and tofullname, and setting one leaves the others unchanged.
     */
    private String quotationTo;
    private String right;
    /**
     * userquotationId is distinct from both id and userId.
     */
    private String userquotationId;

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getEntrydate() {
        return entrydate;
    }

    public void setEntrydate(String entrydate) {
        this.entrydate = entrydate;
    }

    public String getFrom() {
        return from;
    }

    public String getFromfullname() {
        return fromfullname;
    }

    public void setFromfullname(String fromfullname) {
        this.fromfullname = fromfullname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getMaybe() {
        return maybe;
    }

    public void setMaybe(String maybe) {
        this.maybe = maybe;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getRsvp() {
        return rsvp;
    }

    public void setRsvp(String rsvp) {
        this.rsvp = rsvp;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getTo() {
        return to;
    }

    public String getTofullname() {
        return tofullname;
    }

    public void setTofullname(String tofullname) {
        this.tofullname = tofullname;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUserId() {
        return userId;
    }

    public String getYes() {
        return yes;
    }

    public void setYes(String yes) {
        this.yes = yes;
    }

    public void setQuotationTo(String quotationTo) {
        this.quotationTo = quotationTo;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setUserquotationId(String userquotationId) {
        this.userquotationId = userquotationId;
    }
}
