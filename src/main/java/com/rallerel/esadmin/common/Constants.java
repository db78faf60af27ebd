package com.rallerel.esadmin.common;

/**
 * Process-wide values set at login.
 */
public class Constants {
    public static String TOKEN = "";
    public static String USERTYPE = "";
}
