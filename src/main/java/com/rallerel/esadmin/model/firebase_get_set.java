/*
 * Holds seven String values as a plain bean, with a getter and a setter for each, storing and
 * returning them unchanged.
 */
package com.rallerel.esadmin.model;

public class firebase_get_set {
    /**
     * Every field is a String, allow and leaveAtGate included, so callers compare their values as
     * text, and an unset field reads as null rather than as false or empty.
     */
    private String allow;
    private String handover;
    private String ivrcall;
    private String leaveAtGate;
    private String mid;
    private String oid;
    private String vid;

    public String getAllow() {
        return allow;
    }

    public void setAllow(String allow) {
        this.allow = allow;
    }

    public String getHandover() {
        return handover;
    }

    public void setHandover(String handover) {
        this.handover = handover;
    }

    public String getIvrcall() {
        return ivrcall;
    }

    public void setIvrcall(String ivrcall) {
        this.ivrcall = ivrcall;
    }

    public String getLeaveAtGate() {
        return leaveAtGate;
    }

    public void setLeaveAtGate(String leaveAtGate) {
        this.leaveAtGate = leaveAtGate;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
