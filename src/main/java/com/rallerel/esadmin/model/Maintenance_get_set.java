/*
 * Holds the settings for one maintenance bill as a mutable bean: bill name, from and to dates,
 * creator, duration type, an Integer amount, tax strings, note and SMS text, and for interest,
 * penalty and discount a flag plus a date and amount string each. isareawise and selblocks carry
 * an area-wise flag and a list of Integer block values. Every setter stores its argument as given
 * and every getter returns the stored value, so this class never keeps flags and their matching
 * values consistent.
 */
package com.rallerel.esadmin.model;

import java.util.ArrayList;

public class Maintenance_get_set {
     /**
      * cgst, igst and sgst are plain text; nothing here parses or combines them.
      */
     String applicabletype,cgst,igst,sgst;


    String maintenanceSMSId,noteId;
     /**
      * Boolean flags default to false; ispenaltyprmnth and ispenaltyprday are separate fields, so
      * both can be true at once unless callers prevent it, and turning a flag off leaves its
      * matching date and amount strings in place.
      */
     boolean isinterestapplicable,isdiscountapplicable,ispenaltyprmnth,ispenaltyprday,ispenaltycharg,issmssend;
    String interestdate,penaltydate,discountdate,interestamt,penaltyamt,discountamt,type,smsbody,note;
    boolean isareawise;
    /**
     * getSelblocks returns this same list and setSelblocks keeps the caller's list without
     * copying, so later edits through either reference show up here; it is null until set, and a
     * null element throws NullPointerException when unboxed to int.
     */
    ArrayList<Integer> selblocks;

    /**
     * Under JavaBeans naming isIsareawise and setIsareawise describe a property called isareawise,
     * matching the field name.
     */
    public boolean isIsareawise() {
        return isareawise;
    }

    public void setIsareawise(boolean isareawise) {
        this.isareawise = isareawise;
    }

    public ArrayList<Integer> getSelblocks() {
        return selblocks;
    }

    public void setSelblocks(ArrayList<Integer> selblocks) {
        this.selblocks = selblocks;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getMaintenanceSMSId() {
        return maintenanceSMSId;
    }

    public void setMaintenanceSMSId(String maintenanceSMSId) {
        this.maintenanceSMSId = maintenanceSMSId;
    }

    public String getDurationtype() {
        return durationtype;
    }

    public void setDurationtype(String durationtype) {
        this.durationtype = durationtype;
    }

    /**
     * These fields are declared after the getters above that read durationtype; Java allows
     * methods to use fields declared later in the class.
     */
    String durationtype,fromdate,todate,createdate,createby,billname;

    public String getFromdate() {
        return fromdate;
    }

    public void setFromdate(String fromdate) {
        this.fromdate = fromdate;
    }

    public String getTodate() {
        return todate;
    }

    public void setTodate(String todate) {
        this.todate = todate;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCreateby() {
        return createby;
    }

    public void setCreateby(String createby) {
        this.createby = createby;
    }

    public String getBillname() {
        return billname;
    }

    public void setBillname(String billname) {
        this.billname = billname;
    }

    /**
     * amount is an Integer, not an int, so it is null until set and assigning getAmount() to an
     * int throws NullPointerException in that case; only whole numbers fit, so a value like 150.50
     * cannot be held.
     */
    Integer amount;


    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSmsbody() {
        return smsbody;
    }

    public void setSmsbody(String smsbody) {
        this.smsbody = smsbody;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getDiscountamt() {
        return discountamt;
    }

    public void setDiscountamt(String discountamt) {
        this.discountamt = discountamt;
    }

    public String getDiscountdate() {
        return discountdate;
    }

    public void setDiscountdate(String discountdate) {
        this.discountdate = discountdate;
    }

    public String getPenaltyamt() {
        return penaltyamt;
    }

    public void setPenaltyamt(String penaltyamt) {
        this.penaltyamt = penaltyamt;
    }

    public String getPenaltydate() {
        return penaltydate;
    }

    public void setPenaltydate(String penaltydate) {
        this.penaltydate = penaltydate;
    }

    public String getInterestamt() {
        return interestamt;
    }

    public void setInterestamt(String interestamt) {
        this.interestamt = interestamt;
    }

    public String getInterestdate() {
        return interestdate;
    }

    public void setInterestdate(String interestdate) {
        this.interestdate = interestdate;
    }

    public String getApplicabletype() {
        return applicabletype;
    }

    public void setApplicabletype(String applicabletype) {
        this.applicabletype = applicabletype;
    }

    public String getCgst() {
        return cgst;
    }

    public void setCgst(String cgst) {
        this.cgst = cgst;
    }

    public String getIgst() {
        return igst;
    }

    public void setIgst(String igst) {
        this.igst = igst;
    }

    public String getSgst() {
        return sgst;
    }

    public void setSgst(String sgst) {
        this.sgst = sgst;
    }

    public boolean isIssmssend() {
        return issmssend;
    }

    public void setIssmssend(boolean issmssend) {
        this.issmssend = issmssend;
    }

    public boolean isIspenaltycharg() {
        return ispenaltycharg;
    }

    public void setIspenaltycharg(boolean ispenaltycharg) {
        this.ispenaltycharg = ispenaltycharg;
    }

    public boolean isIspenaltyprday() {
        return ispenaltyprday;
    }

    public void setIspenaltyprday(boolean ispenaltyprday) {
        this.ispenaltyprday = ispenaltyprday;
    }

    public boolean isIspenaltyprmnth() {
        return ispenaltyprmnth;
    }

    public void setIspenaltyprmnth(boolean ispenaltyprmnth) {
        this.ispenaltyprmnth = ispenaltyprmnth;
    }

    public boolean isIsdiscountapplicable() {
        return isdiscountapplicable;
    }

    public void setIsdiscountapplicable(boolean isdiscountapplicable) {
        this.isdiscountapplicable = isdiscountapplicable;
    }

    public boolean isIsinterestapplicable() {
        return isinterestapplicable;
    }

    public void setIsinterestapplicable(boolean isinterestapplicable) {
        this.isinterestapplicable = isinterestapplicable;
    }
}
