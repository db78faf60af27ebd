/*
 * Holds one category as an id and a name.
 */
package com.rallerel.esadmin.model;

public class GetCategoryData {
    /**
     * A boxed Integer, so getId returns null until setId autoboxes an int into it.
     */
    private Integer id;
    private String name;

    public Integer getId() {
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
}
