/*
 * Holds one vote as three text values: the flat, the voter's name, and the reply kept in the field
 * named replay. All start as null and are stored unchecked.
 */
package com.rallerel.esadmin.model;

public class vote_get_set {
    private String flat;
    private String replay;
    private String voterName;

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    public String getReplay() {
        return replay;
    }

    public void setReplay(String replay) {
        this.replay = replay;
    }

    public String getVoterName() {
        return voterName;
    }

    public void setVoterName(String voterName) {
        this.voterName = voterName;
    }
}
