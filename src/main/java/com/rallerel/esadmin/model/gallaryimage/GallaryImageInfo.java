package com.rallerel.esadmin.model.gallaryimage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Root of the gallery-images response; only its "response" list is kept.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GallaryImageInfo {

    private List<Response> response;

    public List<Response> getResponse() {
        return response;
    }
}
