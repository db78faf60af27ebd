/*
 * Registers owners and tenants by posting the caller's JSON to the matching endpoint. It uses
 * ServiceHelper's four-argument constructor and passes no session token. On a non-null response it
 * forwards the raw server body to the delegate rather than a fixed message, so the caller must
 * parse the result.
 */
package com.rallerel.esadmin.servicecontroller;

import android.content.Context;
import android.util.Log;

import com.rallerel.esadmin.model.Staff.StaffInfo;
import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;

import java.util.ArrayList;

public class RegistrationList {

    private static volatile RegistrationList _instance = null;

    protected ArrayList<StaffInfo> m_modelList = null;
    public ModelDelegates.ModelDelegate<StaffInfo> m_delegate = null;

    public static RegistrationList Instance() {
        if (_instance == null) {
            synchronized (StaffInfo.class) {
                _instance = new RegistrationList();
            }
        }
        return _instance;
    }

    public void DO_Registration(final Context context, String post_data, final ModelDelegates.UniversalDelegate delegate) {

        String url = "https://admin-backend.example/api/Owner/postowner";
        Log.e("Url", url);
        Log.e("post_data", post_data);

        ServiceHelper helper = new ServiceHelper("api/Owner/postowner", ServiceHelper.RequestMethod.POST, post_data, url);
        helper.call(new ServiceHelper.ServiceHelperDelegate() {
            @Override
            public void CallFinish(ServiceResponse response) {
                Log.e("Result", "CallFinish: " + response.RawResponse);
                // Only a non-null body reaches CallDidSuccess. The string is passed on as
                // received, so a server-side error payload also arrives there.
                if (response.RawResponse != null) {
                    delegate.CallDidSuccess(response.RawResponse);
                }
            }
            @Override
            public void CallFailure(String error_message) {
                delegate.CallFailedWithError(error_message);
            }
        });
    }

    /**
     * Tenant version of DO_Registration: same flow against a different endpoint, plus extra
     * logging of the response and of any failure.
     */
    public void DO_Registration_Tenant(final Context context, String post_data, final ModelDelegates.UniversalDelegate delegate) {

        String url = "https://admin-backend.example/api/tenant/posttenant";

        Log.e("Url", url);
        Log.e("post_data", post_data);

        ServiceHelper helper = new ServiceHelper("api/tenant/posttenant", ServiceHelper.RequestMethod.POST, post_data, url);
        helper.call(new ServiceHelper.ServiceHelperDelegate() {
            @Override
            public void CallFinish(ServiceResponse response) {
                Log.e("Result", "CallFinish: " + response.RawResponse);

                if (response.RawResponse != null) {
                    delegate.CallDidSuccess(response.RawResponse);
                    Log.d("RawResponse===>", response.RawResponse);
                }
            }
            @Override
            public void CallFailure(String error_message) {
                delegate.CallFailedWithError(error_message);
                // Logged after the delegate runs, so it is skipped if the delegate throws.
                Log.e("Result", "CallFailure: " + error_message);
            }
        });
    }
}
