/*
 * Shows the stored user's recharge records in a list. onActivityCreated reads the user id, sends
 * the same coin-transaction request the consumption list uses, and attaches an empty adapter.
 * onResponse fills it with the recharge part of the parsed reply on the UI thread. Both callbacks
 * stop when the fragment is no longer attached to an activity.
 */
package com.talvilia.newmate.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.talvilia.newmate.R;
import com.talvilia.newmate.adapter.RechargeAdpter;
import com.talvilia.newmate.http.GsonSingle;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_other;
import com.talvilia.newmate.model.ConsumerDetail;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.talvilia.newmate.utils.ToastUtil;

public class RechargeFragment extends Fragment implements ApiCallback {
    private ListView mListView;

    private RechargeAdpter rechargeAdpter;
    private String user_id;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout's own layout params from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_recharge, null);
        mListView = view.findViewById(R.id.mList_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to an empty id when none is stored; the request still goes out with it.
        user_id = SharedPreferencesUtils.getString(getContext(), "user_id", "");
        // The adapter is created right after the request; the posted runnable in onResponse uses
        // it, so it must be set before that runnable runs.
        getData();
        rechargeAdpter = new RechargeAdpter(getActivity(), null);
        mListView.setAdapter(rechargeAdpter);
    }

    private void getData() {
        // Same endpoint as the consumption list; the two lists differ only in which part of the
        // reply they display.
        HttpsApiClient_other.getInstance().coinTransactionDetails(user_id, this);
    }


    @Override
    public void onFailure(ApiRequest request, final Exception e) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The toast is posted to the UI thread, because the callback thread is not guaranteed to
        // be the main one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(getActivity(), e.getMessage());
            }
        });
    }

    @Override
    public void onResponse(ApiRequest request, final ApiResponse response) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            // Left before the answer: nothing to show it on.
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The body becomes a string that the shared Gson parses into ConsumerDetail.
                String res = HttpByteToString.getResultString(response);
                ConsumerDetail consumerDetail = GsonSingle.getGson().fromJson(res, ConsumerDetail.class);
                if (consumerDetail == null) {
                    // An empty body (an HTTP error reads as one): the list stays as it is.
                    return;
                }
                // Only the recharge records are taken; the consumption records in the same reply
                // are left to the other list.
                rechargeAdpter.setData(consumerDetail.getRecharge_detail());
            }
        });
    }
}
