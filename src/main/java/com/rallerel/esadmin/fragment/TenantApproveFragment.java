package com.rallerel.esadmin.fragment;

import android.app.Activity;

import com.rallerel.esadmin.common.retrofit.ServiceAPI;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * The tenant approval page, shown the same way as the owner approval page.
 */
public class TenantApproveFragment extends OwnerApproveFragment {

    public static TenantApproveFragment newInstance(Activity context) {
        TenantApproveFragment fragment = new TenantApproveFragment();
        fragment.activity = context;
        return fragment;
    }

    @Override
    Call<ResponseBody> approvePage(ServiceAPI apiService) {
        return apiService.getTenantApprove(sessionManager.get_Token());
    }
}
