/*
 * Holds one block's resident details: block number, owner name, mobile, occupation, image URL, two
 * type labels and a member list; every String and the list start as null.
 */
package com.rallerel.esadmin.model;

import java.util.ArrayList;

public class BlockData {
    private String blockNo;
    /**
     * Stored as an int, unlike the text fields around it, and reads 0 until set.
     */
    private int bloodgroup;
    private String imageURL;
    /**
     * A list of plain Object, so callers must cast each element; the getter returns the stored
     * list itself, so changes made through it affect this object.
     */
    private ArrayList<Object> lstMembers;
    private String mobile;
    private String occupation;
    private String ownerName;
    /**
     * Two separate type fields, strType and type, are kept and set independently of each other.
     */
    private String strType;
    private String type;

    public String getBlockNo() {
        return blockNo;
    }

    public void setBlockNo(String blockNo) {
        this.blockNo = blockNo;
    }

    public int getBloodgroup() {
        return bloodgroup;
    }

    public void setBloodgroup(int bloodgroup) {
        this.bloodgroup = bloodgroup;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public ArrayList<Object> getLstMembers() {
        return lstMembers;
    }

    public void setLstMembers(ArrayList<Object> lstMembers) {
        this.lstMembers = lstMembers;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getStrType() {
        return strType;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
