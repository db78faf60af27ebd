/*
 * Describes a staff member with typed fields: gender and week-off as int codes, experience and
 * active state as Booleans, society id as an int and property ids as a list of Integers. The
 * fields have package access and capitalised names. Their get/set pairs store and return values
 * unchanged. Unlike StaffDataModel, this class does not implement Serializable.
 */
package com.rallerel.esadmin.model;

import java.util.List;

public class StaffModel {
    String Name;
    /**
     * Gender is an int code; this class does not say which numbers mean what, and an unset value
     * reads as 0.
     */
    int Gender;
    String DateOfJoining;
    String DateOfCompletion;
    /**
     * Experience is a Boolean flag here, not text as in StaffDataModel, and it is null until set.
     */
    Boolean Experience;
    String PreviousWorkedPlace;
    String AlternetAddress;
    String Address;
    String Email;
    String PanCard;
    String AdharCard;
    String AgencyName;
    String AgencyContactPerson;
    String AgencyContact;
    String AgencyAddress;
    Boolean IsActive;
    String Image;
    /**
     * WorkingStartTime is a free-form String; no time format is checked.
     */
    String WorkingStartTime;
    String VoterCard;
    String Mobile;
    /**
     * WeekOff and SocietyId are ints that default to 0 when never set.
     */
    int WeekOff;
    int SocietyId;
    /**
     * PropertyIds starts null, so getPropertyIds returns null rather than an empty list until
     * setPropertyIds is called.
     */
    List<Integer> PropertyIds;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getGender() {
        return Gender;
    }

    /**
     * Any int is accepted; there is no range check on the code.
     */
    public void setGender(int gender) {
        Gender = gender;
    }
    /**
     * Designation is declared among the methods, but it is an ordinary package-access field like
     * the rest.
     */
    String Designation;


    public String getWorkingStartTime() {
        return WorkingStartTime;
    }

    public void setWorkingStartTime(String workingStartTime) {
        WorkingStartTime = workingStartTime;
    }

    public String getDesignation() {
        return Designation;
    }

    public void setDesignation(String designation) {
        Designation = designation;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public Boolean getExperience() {
        return Experience;
    }

    public void setExperience(Boolean experience) {
        Experience = experience;
    }

    public String getPreviousWorkedPlace() {
        return PreviousWorkedPlace;
    }

    public void setPreviousWorkedPlace(String previousWorkedPlace) {
        PreviousWorkedPlace = previousWorkedPlace;
    }

    public String getDateOfJoining() {
        return DateOfJoining;
    }

    public void setDateOfJoining(String dateOfJoining) {
        DateOfJoining = dateOfJoining;
    }

    public String getDateOfCompletion() {
        return DateOfCompletion;
    }

    public void setDateOfCompletion(String dateOfCompletion) {
        DateOfCompletion = dateOfCompletion;
    }

    public int getWeekOff() {
        return WeekOff;
    }

    public void setWeekOff(int weekOff) {
        WeekOff = weekOff;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getPanCard() {
        return PanCard;
    }

    public void setPanCard(String panCard) {
        PanCard = panCard;
    }

    public String getAdharCard() {
        return AdharCard;
    }

    public void setAdharCard(String adharCard) {
        AdharCard = adharCard;
    }

    public String getVoterCard() {
        return VoterCard;
    }

    public void setVoterCard(String voterCard) {
        VoterCard = voterCard;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getAlternetAddress() {
        return AlternetAddress;
    }

    public void setAlternetAddress(String alternetAddress) {
        AlternetAddress = alternetAddress;
    }

    public String getAgencyName() {
        return AgencyName;
    }

    public void setAgencyName(String agencyName) {
        AgencyName = agencyName;
    }

    public String getAgencyContactPerson() {
        return AgencyContactPerson;
    }

    public void setAgencyContactPerson(String agencyContactPerson) {
        AgencyContactPerson = agencyContactPerson;
    }

    public String getAgencyContact() {
        return AgencyContact;
    }

    public void setAgencyContact(String agencyContact) {
        AgencyContact = agencyContact;
    }

    public String getAgencyAddress() {
        return AgencyAddress;
    }

    public void setAgencyAddress(String agencyAddress) {
        AgencyAddress = agencyAddress;
    }

    /**
     * getActive and setActive read and write the IsActive field; the accessor names drop the Is
     * prefix.
     */
    public Boolean getActive() {
        return IsActive;
    }

    public void setActive(Boolean active) {
        IsActive = active;
    }

    public int getSocietyId() {
        return SocietyId;
    }

    public void setSocietyId(int societyId) {
        SocietyId = societyId;
    }

    public List<Integer> getPropertyIds() {
        return PropertyIds;
    }

    /**
     * The given list itself is stored, not a copy, so later changes the caller makes to that list
     * show through getPropertyIds.
     */
    public void setPropertyIds(List<Integer> propertyIds) {
        PropertyIds = propertyIds;
    }
}
