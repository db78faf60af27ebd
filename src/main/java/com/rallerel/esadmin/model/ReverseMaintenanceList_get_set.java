/*
 * Holds one row of a maintenance breakdown as text, with a get/set pair for each field: amount,
 * the three tax parts, discount, interest, penalty, due, the period dates, the id and the master
 * name. Nothing here adds up or checks these values, so any total must be worked out by callers.
 */
package com.rallerel.esadmin.model;

public class ReverseMaintenanceList_get_set
{
    /**
     * All fields are package-access Strings that start null; the amounts are kept in whatever text
     * form was set.
     */
    String Amount,CGST,SGST,IGSt,Discount,Interest,Penalty,StartDate,EndDate,Due,id,maintananceMasterName;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getCGST() {
        return CGST;
    }

    public void setCGST(String cgst) {
        CGST = cgst;
    }

    public String getSGST() {
        return SGST;
    }

    public void setSGST(String sgst) {
        SGST = sgst;
    }

    /**
     * The getter and setter follow the field's own mixed casing, IGSt, rather than the CGST and
     * SGST pattern.
     */
    public String getIGSt() {
        return IGSt;
    }

    public void setIGSt(String igst) {
        IGSt = igst;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getInterest() {
        return Interest;
    }

    public void setInterest(String interest) {
        Interest = interest;
    }

    public String getPenalty() {
        return Penalty;
    }

    public void setPenalty(String penalty) {
        Penalty = penalty;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getDue() {
        return Due;
    }

    public void setDue(String due) {
        Due = due;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMaintananceMasterName() {
        return maintananceMasterName;
    }

    public void setMaintananceMasterName(String maintananceMasterName) {
        this.maintananceMasterName = maintananceMasterName;
    }
}
