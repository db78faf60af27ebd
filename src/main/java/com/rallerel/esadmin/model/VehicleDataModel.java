/*
 * Holds one vehicle record: number, type, company and model, a name, mobile number and owner id,
 * and the property it belongs to by id and name.
 */
package com.rallerel.esadmin.model;

public class VehicleDataModel {
    private String company;
    /**
     * A phone number kept as text, so leading zeros and symbols stay intact.
     */
    private String mobileno;
    private String modelNo;
    private String name;
    /**
     * The property id is a string here, so it must be compared as text rather than as a number.
     */
    private String propertyId;
    private String propertyName;
    /**
     * Vehicle number and type are free text, with no format enforced in this class.
     */
    private String vehicleNo;
    private String vehicleType;
    /**
     * Held separately from name; nothing here links the two.
     */
    private String ownerId;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getModelNo() {
        return modelNo;
    }

    public void setModelNo(String modelNo) {
        this.modelNo = modelNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
