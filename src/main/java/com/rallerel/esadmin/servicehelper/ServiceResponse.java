/*
 * Result holder that ServiceHelper fills with success flag, message, HTTP or transport status and
 * body.
 */
package com.rallerel.esadmin.servicehelper;

public class ServiceResponse {

	public boolean isSuccess = false;
	public String Message = "";
	public int Tag = 0;
	public int statuscode = 0;
	public String RawResponse;
	public boolean isException = false;


	public ServiceResponse() {
	}

}
