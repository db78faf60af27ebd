/*
 * Carries one pending maintenance charge for an owner and property, with its discount, penalty,
 * interest, tax and applicability settings, as a Serializable value object. Most fields are public
 * and also have get/set pairs, so callers may use either form. The exceptions are amount and paid,
 * which code outside the package can reach only through their accessors. GetPending is the only
 * method that computes anything: it subtracts paid from amount and returns the result as text.
 * Every other flag, rate, count and date is kept as a String exactly as it was set, with no
 * parsing or checks.
 */
package com.rallerel.esadmin.model;

import java.io.Serializable;

/**
 * Every field is a String, a Double or an int, so default Java serialization writes the whole
 * object without any custom hooks.
 */
public class PendingMaintananceData implements Serializable {
    /**
     * The int identifiers id, ownerId, maintananceId and propertyId default to 0 when never set,
     * so a 0 here cannot be told apart from an unset value.
     */
    public int id;
    public String name;
    /**
     * amount and paid have package access, unlike the other fields, and are boxed Doubles that
     * start as null; GetPending reads both, so both must be set before it is called.
     */
    Double amount;
    Double paid;
    public String description;
    public String type;
    /**
     * count and the day, amount and rate fields below are held as Strings; this class never
     * converts them, so any number format is whatever the caller stored.
     */
    public String count;
    public String startDate;
    public String endDate;
    public String durationType;
    public int ownerId;
    /**
     * The is... and applicable... flags are Strings, not booleans, so callers decide how true and
     * false are spelled; nothing here checks them.
     */
    public String isDiscountAvailable;
    public String discountAmount;
    public String discountDays;
    public String isPenaltyChargable;
    public String penaltyAmount;
    public String penaltyDays;
    public String isInterestChargable;
    public String interestRate;
    public String interestDays;
    public String societyId;
    public String individuallyApplicable;
    /**
     * The paid-date fields are Strings, and this class enforces no date format on them.
     */
    public String discountAmntPaidDate;
    public String isDiscountAbsolute;
    public String isDiscountInPer;
    /**
     * maintananceId is a separate int from id; neither is derived from the other in this class.
     */
    public int maintananceId;
    public String totalMaintenance;
    public String discountAmntPaid;
    public String discountFinalAmount;
    public String applicabletoAll;
    public String applicableToSpecific;
    public String penaltyAmountPaidDate;
    public String isPenaltyAbsolute;
    public String isPenaltyInPer;
    public String dailyPenaltyAmount;
    public String finalAmount;
    public String areawise;
    /**
     * taxApplicable, areawise and societyMstr are plain Strings too; no tax or area-based amount
     * is worked out here, and finalAmount, discountFinalAmount and totalMaintenance are only
     * stored, never computed from amount or paid.
     */
    public String taxApplicable;
    public String societyMstr;
    public int propertyId;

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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getAmount() {
        return amount;
    }

    /**
     * setAmount and setPaid feed GetPending; a null passed to either makes the next GetPending
     * call fail.
     */
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getPaid() {
        return paid;
    }

    public void setPaid(Double paid) {
        this.paid = paid;
    }

    /**
     * Returns amount minus paid as text: amount 1500.0 and paid 500.0 give "1000.0", while paid
     * 1750.5 against 1500.0 gives "-250.5", since nothing clamps a negative result.
     */
    public String GetPending(){

        // Both getters return Double, so the subtraction unboxes them; if either was never set it
        // is null, and unboxing throws NullPointerException.
        Double a=getAmount()-getPaid();

       // String.valueOf on a Double uses Double.toString, so whole amounts still carry ".0" and
       // values of ten million or more switch to exponent form, such as "1.0E7".
       return String.valueOf(a);
    }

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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDurationType() {
        return durationType;
    }

    public void setDurationType(String durationType) {
        this.durationType = durationType;
    }

    public String getIsDiscountAvailable() {
        return isDiscountAvailable;
    }

    public void setIsDiscountAvailable(String isDiscountAvailable) {
        this.isDiscountAvailable = isDiscountAvailable;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountDays() {
        return discountDays;
    }

    public void setDiscountDays(String discountDays) {
        this.discountDays = discountDays;
    }

    public String getIsPenaltyChargable() {
        return isPenaltyChargable;
    }

    public void setIsPenaltyChargable(String isPenaltyChargable) {
        this.isPenaltyChargable = isPenaltyChargable;
    }

    public String getPenaltyAmount() {
        return penaltyAmount;
    }

    public void setPenaltyAmount(String penaltyAmount) {
        this.penaltyAmount = penaltyAmount;
    }

    public String getPenaltyDays() {
        return penaltyDays;
    }

    public void setPenaltyDays(String penaltyDays) {
        this.penaltyDays = penaltyDays;
    }

    public String getIsInterestChargable() {
        return isInterestChargable;
    }

    public void setIsInterestChargable(String isInterestChargable) {
        this.isInterestChargable = isInterestChargable;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public String getInterestDays() {
        return interestDays;
    }

    public void setInterestDays(String interestDays) {
        this.interestDays = interestDays;
    }

    public String getSocietyId() {
        return societyId;
    }

    public void setSocietyId(String societyId) {
        this.societyId = societyId;
    }

    public String getIndividuallyApplicable() {
        return individuallyApplicable;
    }

    public void setIndividuallyApplicable(String individuallyApplicable) {
        this.individuallyApplicable = individuallyApplicable;
    }

    public String getDiscountAmntPaidDate() {
        return discountAmntPaidDate;
    }

    public void setDiscountAmntPaidDate(String discountAmntPaidDate) {
        this.discountAmntPaidDate = discountAmntPaidDate;
    }

    public String getIsDiscountAbsolute() {
        return isDiscountAbsolute;
    }

    public void setIsDiscountAbsolute(String isDiscountAbsolute) {
        this.isDiscountAbsolute = isDiscountAbsolute;
    }

    public String getIsDiscountInPer() {
        return isDiscountInPer;
    }

    public void setIsDiscountInPer(String isDiscountInPer) {
        this.isDiscountInPer = isDiscountInPer;
    }

    public String getTotalMaintenance() {
        return totalMaintenance;
    }

    public void setTotalMaintenance(String totalMaintenance) {
        this.totalMaintenance = totalMaintenance;
    }

    public String getDiscountAmntPaid() {
        return discountAmntPaid;
    }

    public void setDiscountAmntPaid(String discountAmntPaid) {
        this.discountAmntPaid = discountAmntPaid;
    }

    public String getDiscountFinalAmount() {
        return discountFinalAmount;
    }

    public void setDiscountFinalAmount(String discountFinalAmount) {
        this.discountFinalAmount = discountFinalAmount;
    }

    public String getApplicabletoAll() {
        return applicabletoAll;
    }

    public void setApplicabletoAll(String applicabletoAll) {
        this.applicabletoAll = applicabletoAll;
    }

    public String getApplicableToSpecific() {
        return applicableToSpecific;
    }

    public void setApplicableToSpecific(String applicableToSpecific) {
        this.applicableToSpecific = applicableToSpecific;
    }

    public String getPenaltyAmountPaidDate() {
        return penaltyAmountPaidDate;
    }

    public void setPenaltyAmountPaidDate(String penaltyAmountPaidDate) {
        this.penaltyAmountPaidDate = penaltyAmountPaidDate;
    }

    public String getIsPenaltyAbsolute() {
        return isPenaltyAbsolute;
    }

    public void setIsPenaltyAbsolute(String isPenaltyAbsolute) {
        this.isPenaltyAbsolute = isPenaltyAbsolute;
    }

    public String getIsPenaltyInPer() {
        return isPenaltyInPer;
    }

    public void setIsPenaltyInPer(String isPenaltyInPer) {
        this.isPenaltyInPer = isPenaltyInPer;
    }

    public String getDailyPenaltyAmount() {
        return dailyPenaltyAmount;
    }

    public void setDailyPenaltyAmount(String dailyPenaltyAmount) {
        this.dailyPenaltyAmount = dailyPenaltyAmount;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(String finalAmount) {
        this.finalAmount = finalAmount;
    }

    public String getAreawise() {
        return areawise;
    }

    public void setAreawise(String areawise) {
        this.areawise = areawise;
    }

    public String getTaxApplicable() {
        return taxApplicable;
    }

    public void setTaxApplicable(String taxApplicable) {
        this.taxApplicable = taxApplicable;
    }

    public String getSocietyMstr() {
        return societyMstr;
    }

    public void setSocietyMstr(String societyMstr) {
        this.societyMstr = societyMstr;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }
}
