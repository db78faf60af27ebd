/*
 * Holds one maintenance payment line with every value as a string: base, discount, due, penalty
 * and master amounts, gst, interest rate, start and end dates, receipt number, and invoice and
 * order URLs.
 */
package com.rallerel.esadmin.model;

public class PaymentDataModel {
    /**
     * Amounts are strings, so any arithmetic needs parsing by the caller, and an unset amount is
     * null rather than zero.
     */
    private String amount;
    private String discountAmount;
    private String dueAmount;
    private String endDate;
    /**
     * Accessed through getGST and setGST, capitalised unlike the field name.
     */
    private String gst;
    /**
     * A rate held as text, with no unit or scaling applied in this class.
     */
    private String interestRate;
    /**
     * The two URL fields, invoiceURL and orderURL, are stored as plain strings with no validation
     * here.
     */
    private String invoiceURL;
    /**
     * Uses an underscore in its name and accessors, unlike the other fields.
     */
    private String maintainance_name;
    /**
     * The detail id is text, and maintenanceMasterAmount is held separately from amount.
     */
    private String maintenanceDetailId;
    private String maintenanceMasterAmount;
    private String orderURL;
    private String penaltyAmount;
    /**
     * The receipt number is a string, so leading zeros or letters are kept as given.
     */
    private String recieptNo;
    private String startDate;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getGST() {
        return gst;
    }

    public void setGST(String gst) {
        this.gst = gst;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public String getInvoiceURL() {
        return invoiceURL;
    }

    public void setInvoiceURL(String invoiceURL) {
        this.invoiceURL = invoiceURL;
    }

    public String getMaintainance_name() {
        return maintainance_name;
    }

    public void setMaintainance_name(String maintainance_name) {
        this.maintainance_name = maintainance_name;
    }

    public String getMaintenanceDetailId() {
        return maintenanceDetailId;
    }

    public void setMaintenanceDetailId(String maintenanceDetailId) {
        this.maintenanceDetailId = maintenanceDetailId;
    }

    public String getMaintenanceMasterAmount() {
        return maintenanceMasterAmount;
    }

    public void setMaintenanceMasterAmount(String maintenanceMasterAmount) {
        this.maintenanceMasterAmount = maintenanceMasterAmount;
    }

    public String getOrderURL() {
        return orderURL;
    }

    public void setOrderURL(String orderURL) {
        this.orderURL = orderURL;
    }

    public String getPenaltyAmount() {
        return penaltyAmount;
    }

    public void setPenaltyAmount(String penaltyAmount) {
        this.penaltyAmount = penaltyAmount;
    }

    public String getRecieptNo() {
        return recieptNo;
    }

    public void setRecieptNo(String recieptNo) {
        this.recieptNo = recieptNo;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
