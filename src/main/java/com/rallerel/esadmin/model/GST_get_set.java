/*
 * Holds one tax option as an id, a name and a second numeric id, otherId; both ints read 0 until
 * set.
 */
package com.rallerel.esadmin.model;

public class GST_get_set {
    private int id;
    private String name;
    private int otherId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOtherId() {
        return otherId;
    }

    public void setOtherId(int otherId) {
        this.otherId = otherId;
    }
}
