package com.talvilia.newmate.leadRead;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvilia.newmate.R;
import com.talvilia.newmate.fragment.BaseFragment;

/**
 * Page 0 of U3dActivity: "start reading" turns to the recognition page (ToRightFragment), and the
 * reading report opens ReadingReportActivity, which comes back to a new U3dActivity.
 */
public class HomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lead_home, container, false);
        view.findViewById(R.id.lead_start_read).setOnClickListener(this);
        view.findViewById(R.id.lead_read_report).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lead_start_read) {
            if (mActivity instanceof U3dActivity) {
                ((U3dActivity) mActivity).toRightFragment();
            }
        } else if (v.getId() == R.id.lead_read_report) {
            startActivity(new Intent(mActivity, ReadingReportActivity.class));
            mActivity.finish();
        }
    }
}
