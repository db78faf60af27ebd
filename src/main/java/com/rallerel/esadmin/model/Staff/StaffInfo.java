/*
 * An empty type in the Staff package that declares no fields or methods.
 */
package com.rallerel.esadmin.model.Staff;

public class StaffInfo {
}
