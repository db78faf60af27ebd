/*
 * An empty model class that declares no fields and no methods.
 */
package com.rallerel.esadmin.model;

public class ProfileData {
}
