/*
 * Holds one asset reminder: asset name and number, bill number, image, vendor name and contact,
 * and the reminder timing values, all as strings.
 */
package com.rallerel.esadmin.model;

public class SetReminderModel {
    private String assetName;
    private String assetNumber;
    private String billNumber;
    /**
     * An image reference string; this class neither loads nor checks it.
     */
    private String image;
    /**
     * The contact number is text, so its formatting and leading zeros stay as given.
     */
    private String vendorContactNumber;
    private String vendorName;
    /**
     * beforeDuration, setReminder and setTime are timing values held as text, with no unit or
     * format enforced here.
     */
    private String beforeDuration;
    private String id;
    /**
     * Its setter is named setSetReminder, following the bean pattern of prefixing set to the field
     * name.
     */
    private String setReminder;
    private String setTime;

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetNumber() {
        return assetNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVendorContactNumber() {
        return vendorContactNumber;
    }

    public void setVendorContactNumber(String vendorContactNumber) {
        this.vendorContactNumber = vendorContactNumber;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setBeforeDuration(String beforeDuration) {
        this.beforeDuration = beforeDuration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSetReminder(String setReminder) {
        this.setReminder = setReminder;
    }

    public void setSetTime(String setTime) {
        this.setTime = setTime;
    }
}
