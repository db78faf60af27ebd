package com.rallerel.esadmin.model.gallaryimage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One image of a gallery folder: its id and file path.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Response {

    private Integer id;
    private String file;

    public Integer getId() {
        return id;
    }

    public String getFile() {
        return file;
    }
}
