/*
 * Holds one complaint record as a mutable bean: from and to ids with full names, subject,
 * description, status strings and codes, read and urgent flags, RSVP fields with YesCount,
 * MaybeCount and No integers, a list of AspNetUser entries and extra string fields. Many fields
 * are public and also have accessors, so a direct write and a setter call change the same value.
 * No setter validates or derives anything, and toString dumps nearly every field for logging.
 */
package com.rallerel.esadmin.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Being Serializable means every field is written when an instance is serialized, so each
 * AspNetUser held in aspNetUsers must itself be Serializable or writeObject throws
 * NotSerializableException. The class relies on the default computed serial version id, so adding,
 * removing or retyping a field makes previously serialized bytes fail to read back with
 * InvalidClassException.
 */
public class ComplaintData implements Serializable {
    private String complaintId;
    public String subject;
    public String description;
    public String from;
    /**
     * Starting at false matches the Java default; isUrgent() and setUrgent() expose it, which
     * under JavaBeans naming is a property called urgent.
     */
    private boolean isUrgent=false;
    public String to;
    public String status;
    private String rsvp;
    private String entryDate;
    private String membercount;
    private String fordate;
    private String complaintMaster;
    private String rsvpType;
    private String attachment;
    /**
     * The getter hands back this same list instance and the setter stores the caller's list
     * without copying, so changes made through either reference are visible here; the field stays
     * null until set.
     */
    public ArrayList<AspNetUser> aspNetUsers;
    private int YesCount;
    /**
     * type and complaintStatusType are both plain ints defaulting to 0; nothing here ties them to
     * the String status or check_status fields.
     */
    public int type;
    /**
     * id is a second String identifier alongside complaintId; each has its own accessor pair and
     * neither is ever set from the other.
     */
    public String id;

    public String getFordate1() {
        return fordate1;
    }

    public void setFordate1(String fordate1) {
        this.fordate1 = fordate1;
    }

    /**
     * fordate1 is a separate value from fordate; setting one never updates the other, and toString
     * prints fordate but not fordate1.
     */
    public String fordate1;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * total is kept as text, so callers must parse it before doing arithmetic; like fordate1 it is
     * left out of toString.
     */
    public String total;

    public String getCheck_inbox_outbox() {
        return check_inbox_outbox;
    }

    public void setCheck_inbox_outbox(String check_inbox_outbox) {
        this.check_inbox_outbox = check_inbox_outbox;
    }

    public String check_inbox_outbox;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String category;

    public String getCheck_status_position() {
        return check_status_position;
    }

    public void setCheck_status_position(String check_status_position) {
        this.check_status_position = check_status_position;
    }

    public String check_status_position;

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }

    public String check_status;
    private String fromfullname;
    private String tofullname;
    /**
     * The public field is named isRead while its accessors are isRead() and setRead(), so
     * JavaBeans tools see a property called read and direct field access sees isRead.
     */
    public boolean isRead;
    public int blockNo;
    private int complaintStatusType;
    public String userid;
    private int MaybeCount;
    /**
     * No is read and written only through getNo and setNo; like YesCount and MaybeCount it
     * defaults to 0, so an unset count cannot be told from a real zero.
     */
    private int No;

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isUrgent() {
        return isUrgent;
    }

    public void setUrgent(boolean urgent) {
        isUrgent = urgent;
    }

    public int getBlockNo() {
        return blockNo;
    }

    public void setBlockNo(int blockNo) {
        this.blockNo = blockNo;
    }

    public int getComplaintStatusType() {
        return complaintStatusType;
    }

    public void setComplaintStatusType(int complaintStatusType) {
        this.complaintStatusType = complaintStatusType;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFromfullname() {
        return fromfullname;
    }

    public void setFromfullname(String fromfullname) {
        this.fromfullname = fromfullname;
    }

    public String getTofullname() {
        return tofullname;
    }

    public void setTofullname(String tofullname) {
        this.tofullname = tofullname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRsvp() {
        return rsvp;
    }

    public void setRsvp(String rsvp) {
        this.rsvp = rsvp;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getMembercount() {
        return membercount;
    }

    public void setMembercount(String membercount) {
        this.membercount = membercount;
    }

    public String getFordate() {
        return fordate;
    }

    public void setFordate(String fordate) {
        this.fordate = fordate;
    }

    public String getComplaintMaster() {
        return complaintMaster;
    }

    public void setComplaintMaster(String complaintMaster) {
        this.complaintMaster = complaintMaster;
    }

    public String getRsvpType() {
        return rsvpType;
    }

    public void setRsvpType(String rsvpType) {
        this.rsvpType = rsvpType;
    }


    public ArrayList<AspNetUser> getAspNetUsers() {
        return aspNetUsers;
    }

    public void setAspNetUsers(ArrayList<AspNetUser> aspNetUsers) {
        this.aspNetUsers = aspNetUsers;
    }

    public int getYesCount() {
        return YesCount;
    }

    public void setMaybeCount(int maybeCount) {
        MaybeCount = maybeCount;
    }

    public int getMaybeCount() {
        return MaybeCount;
    }

    public void setNo(int no) {
        No = no;
    }

    public int getNo() {
        return No;
    }

    public void setYesCount(int yesCount) {
        YesCount = yesCount;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    @Override
    public String toString() {
        // Fields appear in case-sensitive alphabetical order, capitals first; a null String prints
        // as null inside the quotes, for example subject='null', and aspNetUsers prints through
        // ArrayList.toString, which calls toString on each AspNetUser.
        return "ComplaintData{" +
                "MaybeCount=" + MaybeCount +
                ", No=" + No +
                ", YesCount=" + YesCount +
                ", aspNetUsers=" + aspNetUsers +
                ", attachment='" + attachment + '\'' +
                ", blockNo=" + blockNo +
                ", category='" + category + '\'' +
                ", check_inbox_outbox='" + check_inbox_outbox + '\'' +
                ", check_status='" + check_status + '\'' +
                ", check_status_position='" + check_status_position + '\'' +
                ", complaintId='" + complaintId + '\'' +
                ", complaintMaster='" + complaintMaster + '\'' +
                ", complaintStatusType=" + complaintStatusType +
                ", description='" + description + '\'' +
                ", entryDate='" + entryDate + '\'' +
                ", fordate='" + fordate + '\'' +
                ", from='" + from + '\'' +
                ", fromfullname='" + fromfullname + '\'' +
                ", id='" + id + '\'' +
                ", isRead=" + isRead +
                ", isUrgent=" + isUrgent +
                ", membercount='" + membercount + '\'' +
                ", rsvp='" + rsvp + '\'' +
                ", rsvpType='" + rsvpType + '\'' +
                ", status='" + status + '\'' +
                ", subject='" + subject + '\'' +
                ", to='" + to + '\'' +
                ", tofullname='" + tofullname + '\'' +
                ", type=" + type +
                ", userid='" + userid + '\'' +
                '}';
    }
}
