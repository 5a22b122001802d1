/*
 * Shows the second guide page and sends its back button to the first page of the host
 * GuideActivity.
 */
package com.talvilia.newmate.main.guidePages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvilia.newmate.R;
import com.talvilia.newmate.fragment.BaseFragment;
import com.talvilia.newmate.main.GuideActivity;

/** Guide page 2 of 3 (pen reading); its back button returns to page 1. */
public class GuidePageTwoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_page_two, container, false);
        view.findViewById(R.id.guide_two_pre).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Index 0 is the first page. Under any host other than GuideActivity the click does
        // nothing, and mActivity is set in onAttach before any click can arrive.
        if (v.getId() == R.id.guide_two_pre && mActivity instanceof GuideActivity) {
            ((GuideActivity) mActivity).toPrePage(0);
        }
    }
}
