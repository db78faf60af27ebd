/*
 * Holds one person's entry for display: a name, a contact, an image reference, and a designation
 * and a property, each kept as both an id and a name, plus an active flag. It is a plain bean
 * whose setters store values unchecked and whose getters return them unchanged.
 */
package com.rallerel.esadmin.model;

public class committee_get_set {
    /**
     * active is a primitive, so a record that was never set reads as inactive (false), never null.
     */
    private boolean active;
    private String contact;
    /**
     * Each id is kept as text beside its name, and nothing here checks that an id and its name
     * agree.
     */
    private String designationId;
    private String designationName;
    private String id;
    /**
     * img1 is stored only as text; nothing here loads, decodes or checks it.
     */
    private String img1;
    private String name;
    private String propertyId;
    private String propertyName;

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getDesignationId() {
        return designationId;
    }

    public void setDesignationId(String designationId) {
        this.designationId = designationId;
    }

    public String getDesignationName() {
        return designationName;
    }

    public void setDesignationName(String designationName) {
        this.designationName = designationName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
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
}
