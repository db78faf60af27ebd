/*
 * Holds one visitor entry: visitor name, company, contact, block number, purpose, vehicle number,
 * img1, in and out times, mask and temp values, a numeric status, an isPreApproved value and a
 * visitor id.
 */
package com.rallerel.esadmin.model;

public class VisitorModel {
    private String blockNo;
    private String companyName;
    private String contactNo;
    /**
     * img1 is a single image string; this class neither loads nor checks it.
     */
    private String img1;
    /**
     * In and out times are strings; an unset outTime is null, and no order between the two is
     * checked here.
     */
    private String inTime;
    /**
     * mask and temp are stored as given text, with no parsing or range check.
     */
    private String mask;
    private String outTime;
    private String purpose;
    /**
     * A primitive int, so an unset status reads 0 and cannot be told apart from an explicit 0.
     */
    private int status;
    private String temp;
    private String vehicleNo;
    private String visitorName;
    /**
     * A string rather than a boolean, so any yes or no reading is left to the caller.
     */
    private String isPreApproved;
    private String visitorId;

    public String getBlockNo() {
        return blockNo;
    }

    public void setBlockNo(String blockNo) {
        this.blockNo = blockNo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public void setIsPreApproved(String isPreApproved) {
        this.isPreApproved = isPreApproved;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }
}
