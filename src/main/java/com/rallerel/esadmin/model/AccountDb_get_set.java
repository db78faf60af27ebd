/*
 * Holds one ledger amount record entirely as strings, with a no-argument constructor for
 * setter-based filling and two partial constructors; every field a constructor does not take stays
 * null.
 */
package com.rallerel.esadmin.model;

public class AccountDb_get_set {
    private String ammount;
    private String id;
    private String ladgerid;
    private String ledgername;
    private String type;

    public AccountDb_get_set() {
    }

    /**
     * Parameters arrive in a different order from the field declarations, so callers must pass
     * type first and amount last.
     */
    public AccountDb_get_set(String type, String ledgername, String ladgerid, String ammount) {
        this.type = type;
        this.ledgername = ledgername;
        this.ladgerid = ladgerid;
        this.ammount = ammount;
    }

    /**
     * Amount comes before id here, and type, ledger name and ledger id remain null.
     */
    public AccountDb_get_set(String ammount, String id) {
        this.ammount = ammount;
        this.id = id;
    }

    public String getAmmount() {
        return ammount;
    }

    public void setAmmount(String ammount) {
        this.ammount = ammount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLadgerid() {
        return ladgerid;
    }

    public void setLadgerid(String ladgerid) {
        this.ladgerid = ladgerid;
    }

    public String getLedgername() {
        return ledgername;
    }

    public void setLedgername(String ledgername) {
        this.ledgername = ledgername;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
