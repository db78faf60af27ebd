/*
 * Describes one staff member as a Serializable bundle of personal, identity-document, agency,
 * schedule and property fields, each private and reached only through a get/set pair. Every value
 * other than three Boolean flags is a String, including dates, times, ids, rate and isActive, and
 * none is parsed or checked here. StaffModel also describes a staff member, but it types gender,
 * week-off, society id and property ids as numbers or a list. Neither class converts to the other,
 * so moving data between them needs explicit parsing.
 */
package com.rallerel.esadmin.model;

import java.io.Serializable;

/**
 * All fields are String or Boolean, so default Java serialization covers the whole object; no
 * constructor is declared, so every field starts null.
 */
public class StaffDataModel implements Serializable {
    private String name;
    private String designation;
    /**
     * Dates such as dateOfJoining and dateOfCompletion are free-form Strings; no ordering or range
     * checks between them are done here.
     */
    private String dateOfJoining;
    private String dateOfCompletion;
    private String gender;
    private String experience;
    private String previousWorkedPlace;
    private String contact;
    private String alternetAddress;
    private String address;
    private String email;
    /**
     * panCard, adharCard and voterCard hold identity-document values as Strings that are stored
     * and returned unchanged.
     */
    private String panCard;
    private String adharCard;
    private String agencyName;
    private String agencyContactPerson;
    private String agencyContact;
    private String agencyAddress;
    /**
     * isActive is a String here, while StaffModel holds IsActive as a Boolean.
     */
    private String isActive;
    /**
     * image is only a String; this class does not load or check what it refers to.
     */
    private String image;
    /**
     * The working start and end times are Strings with no format enforced.
     */
    private String workingStartTime;
    private String workingEndTime;
    private String voterCard;
    private String mobile;
    /**
     * weekOff is a String, whereas StaffModel stores WeekOff as an int.
     */
    private String weekOff;
    private String societyId;
    /**
     * propertyIds holds all property ids in a single String; how several ids are joined is up to
     * whoever sets it.
     */
    private String propertyIds;
    /**
     * propertyName is stored separately from propertyIds and is not kept in step with it here.
     */
    private String propertyName;
    /**
     * id, designationid, staffID and uniqueNo are separate String identifiers; none is derived
     * from another in this class.
     */
    private String  id;
    private String  designationid;
    /**
     * rate is a String, so any arithmetic on it needs parsing first.
     */
    private String  rate;
    /**
     * ispersonal, isMember and isMyorAll are boxed Booleans left null until set, so callers that
     * unbox them must handle null.
     */
    private Boolean  ispersonal;
    private String  uniqueNo;
    private String  staffID;
    private Boolean  isMember;
    private Boolean  isMyorAll;

    public String getStaffID() {
        return staffID;
    }

    public void setStaffID(String staffID) {
        this.staffID = staffID;
    }

    public String getUniqueNo() {
        return uniqueNo;
    }

    public void setUniqueNo(String uniqueNo) {
        this.uniqueNo = uniqueNo;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesignationid() {
        return designationid;
    }

    public void setDesignationid(String designationid) {
        this.designationid = designationid;
    }

    public Boolean getIspersonal() {
        return ispersonal;
    }

    public void setIspersonal(Boolean ispersonal) {
        this.ispersonal = ispersonal;
    }

    /**
     * The accessors for isMember are named getMember and setMember, without the is prefix; the
     * same holds for isMyorAll below.
     */
    public Boolean getMember() {
        return isMember;
    }

    public void setMember(Boolean member) {
        isMember = member;
    }

    public Boolean getMyorAll() {
        return isMyorAll;
    }

    public void setMyorAll(Boolean myorAll) {
        isMyorAll = myorAll;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getWeekOff() {
        return weekOff;
    }

    public void setWeekOff(String weekOff) {
        this.weekOff = weekOff;
    }

    public String getSocietyId() {
        return societyId;
    }

    public void setSocietyId(String societyId) {
        this.societyId = societyId;
    }

    public String getPanCard() {
        return panCard;
    }

    public void setPanCard(String panCard) {
        this.panCard = panCard;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getPropertyIds() {
        return propertyIds;
    }

    public void setPropertyIds(String propertyIds) {
        this.propertyIds = propertyIds;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getAdharCard() {
        return adharCard;
    }

    public void setAdharCard(String adharCard) {
        this.adharCard = adharCard;
    }

    public String getWorkingEndTime() {
        return workingEndTime;
    }

    public void setWorkingEndTime(String workingEndTime) {
        this.workingEndTime = workingEndTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAgencyContactPerson() {
        return agencyContactPerson;
    }

    public void setAgencyContactPerson(String agencyContactPerson) {
        this.agencyContactPerson = agencyContactPerson;
    }

    public String getDateOfJoining() {
        return dateOfJoining;
    }

    public void setDateOfJoining(String dateOfJoining) {
        this.dateOfJoining = dateOfJoining;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getAgencyContact() {
        return agencyContact;
    }

    public void setAgencyContact(String agencyContact) {
        this.agencyContact = agencyContact;
    }

    public String getAgencyAddress() {
        return agencyAddress;
    }

    public void setAgencyAddress(String agencyAddress) {
        this.agencyAddress = agencyAddress;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getAlternetAddress() {
        return alternetAddress;
    }

    public void setAlternetAddress(String alternetAddress) {
        this.alternetAddress = alternetAddress;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getPreviousWorkedPlace() {
        return previousWorkedPlace;
    }

    public void setPreviousWorkedPlace(String previousWorkedPlace) {
        this.previousWorkedPlace = previousWorkedPlace;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVoterCard() {
        return voterCard;
    }

    public void setVoterCard(String voterCard) {
        this.voterCard = voterCard;
    }

    public String getWorkingStartTime() {
        return workingStartTime;
    }

    public void setWorkingStartTime(String workingStartTime) {
        this.workingStartTime = workingStartTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDateOfCompletion() {
        return dateOfCompletion;
    }

    public void setDateOfCompletion(String dateOfCompletion) {
        this.dateOfCompletion = dateOfCompletion;
    }
}
