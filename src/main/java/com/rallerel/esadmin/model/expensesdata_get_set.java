/*
 * Holds one named amount, kept as text, together with an int colour value and a text id, as a
 * plain bean.
 */
package com.rallerel.esadmin.model;

public class expensesdata_get_set {
    private String amount;
    /**
     * colors is an int, so an entry that was never given one reads as 0.
     */
    private int colors;
    private String name;
    private String id;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getColors() {
        return colors;
    }

    public void setColors(int colors) {
        this.colors = colors;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }
}
