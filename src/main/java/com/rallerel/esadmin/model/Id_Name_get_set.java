/*
 * Holds a generic id, name and owner, all as strings, so a numeric id must be parsed by the
 * caller; each starts as null.
 */
package com.rallerel.esadmin.model;

public class Id_Name_get_set {
    private String id;
    private String name;
    private String owner;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
