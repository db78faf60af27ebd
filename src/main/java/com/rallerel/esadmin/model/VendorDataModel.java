/*
 * Holds one vendor list entry: an int id, vendor name, mobile number, society id and vendor type;
 * the strings start as null.
 */
package com.rallerel.esadmin.model;

public class VendorDataModel {
    /**
     * The id is an int, 0 until set, while societyId is kept as text.
     */
    private int id;
    private String vendorName;
    private String mobileNumber;
    private String societyId;
    private String vendorType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setSocietyId(String societyId) {
        this.societyId = societyId;
    }

    public void setVendorType(String vendorType) {
        this.vendorType = vendorType;
    }
}
