/*
 * Maps one JSON object to and from Java through Jackson: each declared key is bound by
 * @JsonProperty on its field and on a getter/setter pair, and every other input key is collected
 * by the any-setter into additionalProperties and written back as a top-level key by the
 * any-getter. Reading {"name":"A","amount":5} sets name to "A" and leaves {"amount":5} in the map,
 * and serializing that instance emits both keys again. Several accessor names differ from the keys
 * they carry; only the annotation strings decide the key.
 */
package com.rallerel.esadmin.model.Staff;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * On output every null property is skipped, so an instance with only name set writes just that key
 * plus the map's entries; the order list fixes the sequence of the declared keys, while listed
 * names with no property here arrive only through the map.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "name",
    "gender",
    "designation",
    "mobile",
    "contactPersonName",
    "contact",
    "email",
    "workingStartTime",
    "vendorAddress",
    "city",
    "area",
    "isMemberVisible",
    "fixedAssets",
    "expenseHead",
    "voucherMasterId",
    "preferredPaymentMode",
    "date",
    "amount",
    "totalAmount",
    "description",
    "netAmount"
})
public class Datum {

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("gender")
    private String gender;
    @JsonProperty("designation")
    private String designation;
    // A Long, so a ten-digit number in "mobile" fits; a value sent as text belongs in "contact",
    // which is a String.
    @JsonProperty("mobile")
    private Long mobile;
    @JsonProperty("contactPersonName")
    private String contactPersonName;
    @JsonProperty("contact")
    private String contact;
    @JsonProperty("email")
    private String email;
    @JsonProperty("workingStartTime")
    private String workingStartTime;
    @JsonProperty("vendorAddress")
    private String vendorAddress;
    @JsonProperty("city")
    private String city;
    @JsonProperty("area")
    private String area;
    // Typed as Object, so Jackson stores whatever JSON value arrives: true becomes a Boolean,
    // "yes" a String, 1 an Integer and a nested object a Map; readers must test the runtime type
    // before casting.
    @JsonProperty("isMemberVisible")
    private Object isMemberVisible;
    // Stays null when the key is absent and is then omitted on output, while an empty JSON array
    // gives an empty list that is written back as []; elements are untyped, so nested objects
    // arrive as maps.
    @JsonProperty("fixedAssets")
    private List<Object> fixedAssets = null;

    private String Vdate;
    // @JsonIgnore stops the map itself from appearing as a key named additionalProperties; its
    // entries reach JSON only through the any-getter and any-setter below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    // Bound to "name" whatever the method is called; renaming the pair leaves the JSON key
    // unchanged, and since getter and setter each carry their own annotation, changing the key
    // means editing both strings together.
    @JsonProperty("name")
    public String getVendorName() {
        return name;
    }

    @JsonProperty("name")
    public void setVendorName(String name) {
        this.name = name;
    }

    @JsonProperty("gender")
    public String getVendorType() {
        return gender;
    }

    @JsonProperty("gender")
    public void setVendorType(String gender) {
        this.gender = gender;
    }

    @JsonProperty("designation")
    public String getVendorGroup() {
        return designation;
    }

    @JsonProperty("designation")
    public void setVendorGroup(String designation) {
        this.designation = designation;
    }

    @JsonProperty("mobile")
    public Long getSocietyId() {
        return mobile;
    }

    @JsonProperty("mobile")
    public void setSocietyId(Long mobile) {
        this.mobile = mobile;
    }

    @JsonProperty("contactPersonName")
    public String getContactPersonName() {
        return contactPersonName;
    }

    @JsonProperty("contactPersonName")
    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    @JsonProperty("contact")
    public String getMobileNumber() {
        return contact;
    }

    @JsonProperty("contact")
    public void setMobileNumber(String contact) {
        this.contact = contact;
    }

    @JsonProperty("email")
    public String getEmailId() {
        return email;
    }

    @JsonProperty("email")
    public void setEmailId(String email) {
        this.email = email;
    }

    @JsonProperty("workingStartTime")
    public String getOtherContactNumber() {
        return workingStartTime;
    }

    @JsonProperty("workingStartTime")
    public void setOtherContactNumber(String workingStartTime) {
        this.workingStartTime = workingStartTime;
    }

    @JsonProperty("vendorAddress")
    public String getVendorAddress() {
        return vendorAddress;
    }

    @JsonProperty("vendorAddress")
    public void setVendorAddress(String vendorAddress) {
        this.vendorAddress = vendorAddress;
    }

    @JsonProperty("city")
    public String getCity() {
        return city;
    }

    @JsonProperty("city")
    public void setCity(String city) {
        this.city = city;
    }

    @JsonProperty("area")
    public String getArea() {
        return area;
    }

    @JsonProperty("area")
    public void setArea(String area) {
        this.area = area;
    }

    @JsonProperty("isMemberVisible")
    public Object getIsMemberVisible() {
        return isMemberVisible;
    }

    @JsonProperty("isMemberVisible")
    public void setIsMemberVisible(Object isMemberVisible) {
        this.isMemberVisible = isMemberVisible;
    }

    @JsonProperty("fixedAssets")
    public List<Object> getFixedAssets() {
        return fixedAssets;
    }

    @JsonProperty("fixedAssets")
    public void setFixedAssets(List<Object> fixedAssets) {
        this.fixedAssets = fixedAssets;
    }

    // Returns the live map, not a copy, so entries a caller adds here are written as extra
    // top-level keys the next time the object is serialized.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this once for each input key that matches no declared property; a repeated key
    // overwrites the earlier value because put replaces it.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
