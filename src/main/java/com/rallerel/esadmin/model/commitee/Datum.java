/*
 * Jackson binding for one committee entry. Seven named fields map to JSON keys of the same name,
 * are written in the listed order and are left out when null. Any other key goes into a side map
 * through the any-setter and is written back out by the any-getter, so reading and then writing a
 * record keeps fields the class does not model.
 */
package com.rallerel.esadmin.model.commitee;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"committeeName", "designationName", "img1", "contactNumber", "propertyName", "committeeId","email"})
public class Datum {

    @JsonProperty("committeeName")
    private String committeeName;
    @JsonProperty("designationName")
    private String designationName;
    // Typed as Object so any JSON value under img1 (string, number, object or array) binds without
    // a type error. Callers must check the runtime type before using it.
    @JsonProperty("img1")
    private Object img1;
    @JsonProperty("contactNumber")
    private String contactNumber;
    @JsonProperty("propertyName")
    private String propertyName;
    // The boxed Integer lets a missing committeeId stay null, so the NON_NULL rule drops it on
    // output instead of writing 0.
    @JsonProperty("committeeId")
    private Integer committeeId;
    @JsonProperty("email")
    private String email;
    // Left out of normal binding. It holds only the extra keys that pass through the any-setter
    // and any-getter below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("committeeName")
    public String getCommitteeName() {
        return committeeName;
    }

    @JsonProperty("committeeName")
    public void setCommitteeName(String committeeName) {
        this.committeeName = committeeName;
    }

    @JsonProperty("designationName")
    public String getDesignationName() {
        return designationName;
    }

    @JsonProperty("designationName")
    public void setDesignationName(String designationName) {
        this.designationName = designationName;
    }

    @JsonProperty("img1")
    public Object getImg1() {
        return img1;
    }

    @JsonProperty("img1")
    public void setImg1(Object img1) {
        this.img1 = img1;
    }

    @JsonProperty("contactNumber")
    public String getContactNumber() {
        return contactNumber;
    }

    @JsonProperty("contactNumber")
    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    @JsonProperty("propertyName")
    public String getPropertyName() {
        return propertyName;
    }

    @JsonProperty("propertyName")
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    @JsonProperty("committeeId")
    public Integer getCommitteeId() {
        return committeeId;
    }

    @JsonProperty("committeeId")
    public void setCommitteeId(Integer committeeId) {
        this.committeeId = committeeId;
    }

    // Returns the live map itself, so a caller's changes appear in the next serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this once per unrecognized key. A repeated key overwrites the earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("email")
    public void setEmail(String email) {
        this.email = email;
    }
}
