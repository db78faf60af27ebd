/*
 * Groups a wing name with its list of BlockNumber entries.
 */
package com.rallerel.esadmin.model;

import java.util.ArrayList;

public class wing_get_set {
    /**
     * The list starts empty, so getBlocklist is non-null until setBlocklist is given null; the
     * getter returns the live list, so adding to it changes this object.
     */
    private ArrayList<BlockNumber> blocklist = new ArrayList<>();
    private String wingname;

    public ArrayList<BlockNumber> getBlocklist() {
        return blocklist;
    }

    public void setBlocklist(ArrayList<BlockNumber> blocklist) {
        this.blocklist = blocklist;
    }

    public String getWingname() {
        return wingname;
    }

    public void setWingname(String wingname) {
        this.wingname = wingname;
    }
}
