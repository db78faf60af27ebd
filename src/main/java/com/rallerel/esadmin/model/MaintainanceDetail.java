/*
 * Holds one maintenance detail record as a plain mutable bean: ids for the maintenance record,
 * owner, property and cash-flow account, a receipt number, a start and end date, amount
 * breakdowns, interest rate, invoice and order links and payment figures. Amounts come in two
 * forms that are never converted into each other: text fields such as Amount, TotalAmount,
 * PenaltyAmount, DiscountAmount, GST and dueAmount1, and doubles such as dueAmount, receiveamount,
 * paid, payableAmount and maintenanceMasterAmount. Each setter only stores its argument, so a
 * caller needing the text and numeric views to agree must set both.
 */
package com.rallerel.esadmin.model;

public class MaintainanceDetail {

    /**
     * The int ids default to 0, so an id never set cannot be told apart from an id whose value is
     * 0.
     */
    int id;
    int maintananceId;
    int ownerId;
    int propertyId;
    int recieptNo;
    String startDate;
    String endDate;
    String MaintenanceDetailId;
    String PenaltyAmount;
    String DiscountAmount;
    String GST;
    String Amount;
    String TotalAmount;
    String InterestRate;
    /**
     * dueAmount1 is text and separate from the double dueAmount; setDueAmount1 leaves dueAmount
     * untouched and the reverse holds too.
     */
    String dueAmount1;
    int positionid;
    String invoiceURL;
    String orderURL;
    String maintananceMasterName;


    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getMaintananceMasterName() {
        return maintananceMasterName;
    }

    public void setMaintananceMasterName(String maintananceMasterName) {
        this.maintananceMasterName = maintananceMasterName;
    }

    /**
     * The double fields use binary floating point, so adding 0.1 and 0.2 yields
     * 0.30000000000000004; round or format before showing or comparing money values.
     */
    double dueAmount;
    double receiveamount;

    public double getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(double dueAmount) {
        this.dueAmount = dueAmount;
    }

    public double getReceiveamount() {
        return receiveamount;
    }

    public void setReceiveamount(double receiveamount) {
        this.receiveamount = receiveamount;
    }

    public String getDueAmount1() {
        return dueAmount1;
    }

    public void setDueAmount1(String dueAmount1) {
        this.dueAmount1 = dueAmount1;
    }

    public String getMaintenanceDetailId() {
        return MaintenanceDetailId;
    }

    public void setMaintenanceDetailId(String maintenanceDetailId) {
        MaintenanceDetailId = maintenanceDetailId;
    }

    public String getPenaltyAmount() {
        return PenaltyAmount;
    }

    public void setPenaltyAmount(String penaltyAmount) {
        PenaltyAmount = penaltyAmount;
    }

    public String getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        DiscountAmount = discountAmount;
    }

    public String getGST() {
        return GST;
    }

    public void setGST(String GST) {
        this.GST = GST;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getInterestRate() {
        return InterestRate;
    }

    public void setInterestRate(String interestRate) {
        InterestRate = interestRate;
    }

    public int getPositionid() {
        return positionid;
    }

    public void setPositionid(int positionid) {
        this.positionid = positionid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMaintananceId() {
        return maintananceId;
    }

    public void setMaintananceId(int maintananceId) {
        this.maintananceId = maintananceId;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public int getRecieptNo() {
        return recieptNo;
    }

    public void setRecieptNo(int recieptNo) {
        this.recieptNo = recieptNo;
    }

    /**
     * maintenanceMasterAmount is set here but read through getMaintenanceMasterAmount at the end
     * of the class; fields declared between methods behave the same as those at the top.
     */
    double maintenanceMasterAmount;


    public void setMaintenanceMasterAmount(double maintenanceMasterAmount) {
        this.maintenanceMasterAmount = maintenanceMasterAmount;
    }

    /**
     * paid and payableAmount are stored independently; no method derives one from the other or
     * from dueAmount.
     */
    double paid;
    double payableAmount;

    public double getPaid() {
        return paid;
    }

    public void setPaid(double paid) {
        this.paid = paid;
    }

    public double getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(double payableAmount) {
        this.payableAmount = payableAmount;
    }

    /**
     * invoiceFileName is kept apart from invoiceURL; setting one does not fill in the other.
     */
    String invoiceFileName;

    public String getInvoiceFileName() {
        return invoiceFileName;
    }

    public void setInvoiceFileName(String invoiceFileName) {
        this.invoiceFileName = invoiceFileName;
    }

    int SocietyCashFlowAccnt;

    public int getSocietyCashFlowAccnt() {
        return SocietyCashFlowAccnt;
    }

    public void setSocietyCashFlowAccnt(int societyCashFlowAccnt) {
        SocietyCashFlowAccnt = societyCashFlowAccnt;
    }

    /**
     * durationType is an int here, while Maintenance_get_set keeps its durationtype as a String,
     * so moving a value between the two needs a parse or conversion.
     */
    int durationType;

    public int getDurationType() {
        return durationType;
    }

    public void setDurationType(int durationType) {
        this.durationType = durationType;
    }
    public String getInvoiceURL() {
        return invoiceURL;
    }

    public void setInvoiceURL(String invoiceURL) {
        this.invoiceURL = invoiceURL;
    }

    public String getOrderURL() {
        return orderURL;
    }

    public void setOrderURL(String orderURL) {
        this.orderURL = orderURL;
    }

    public double getMaintenanceMasterAmount() {
        return maintenanceMasterAmount;
    }

}
