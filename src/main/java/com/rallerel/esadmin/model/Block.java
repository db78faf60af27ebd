/*
 * Holds one block row with an amount, id, name, parent property id and a checked flag.
 */
package com.rallerel.esadmin.model;

public class Block {
    private int amount;
    private int id;
    /**
     * A boxed Boolean, so getIsChecked returns null until setIsChecked runs, and unboxing that
     * null throws a NullPointerException.
     */
    private Boolean isChecked;
    private String name;
    private int propertyId;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getIsChecked() {
        return isChecked;
    }

    /**
     * The primitive parameter is autoboxed into the Boolean field, so once set it is never null.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }
}
