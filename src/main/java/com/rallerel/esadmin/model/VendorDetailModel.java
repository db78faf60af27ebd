/*
 * Holds one vendor's full details: name, type, group, area, address, contact person, mobile,
 * email, rate and membership values.
 */
package com.rallerel.esadmin.model;

public class VendorDetailModel {
    /**
     * The mobile number is text, keeping leading zeros and symbols.
     */
    private String mobileNumber;
    private String vendorName;
    private String vendorType;
    private String area;
    private String contactPersonName;
    private String emailId;
    /**
     * Two membership values coexist: isMember is a primitive boolean starting false, and
     * isMemberVisible is a separate string.
     */
    private boolean isMember;
    private String isMemberVisible;
    /**
     * The rate is a string, so any numeric use needs parsing, and an unset rate is null.
     */
    private String rate;
    private String vendorAddress;
    /**
     * Group and type are separate free-text fields, and this class enforces no values for either.
     */
    private String vendorGroup;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVendorType() {
        return vendorType;
    }

    public void setVendorType(String vendorType) {
        this.vendorType = vendorType;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

    public void setIsMemberVisible(String isMemberVisible) {
        this.isMemberVisible = isMemberVisible;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setVendorAddress(String vendorAddress) {
        this.vendorAddress = vendorAddress;
    }

    public void setVendorGroup(String vendorGroup) {
        this.vendorGroup = vendorGroup;
    }
}
