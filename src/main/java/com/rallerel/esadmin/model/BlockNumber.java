package com.rallerel.esadmin.model;

/**
 * Holds one block entry: its id and number, owner name, user id, wing and a checked flag.
 */
public class BlockNumber {
    /**
     * The block id is held as text, not as a number.
     */
    private String blockId;
    private String blockNumber;
    /**
     * A primitive boolean, so it starts false and getChecked never returns null.
     */
    private boolean checked;
    private String ownerName;
    /**
     * Stored as text alongside the owner name; all String fields here start as null.
     */
    private String userId;
    private String wing;

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getBlockNumber() {
        return blockNumber;
    }

    public void setBlockNumber(String blockNumber) {
        this.blockNumber = blockNumber;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWing() {
        return wing;
    }

    public void setWing(String wing) {
        this.wing = wing;
    }
}
