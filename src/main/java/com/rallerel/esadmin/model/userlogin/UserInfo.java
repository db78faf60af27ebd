package com.rallerel.esadmin.model.userlogin;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Root of the login response. Nothing is read from it, so every key is ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo {
}
