package com.talvilia.newmate.main.guidePages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvilia.newmate.R;
import com.talvilia.newmate.fragment.BaseFragment;
import com.talvilia.newmate.main.GuideActivity;
import com.talvilia.newmate.main.WelcomeToGo;
import com.talvilia.newmate.utils.SharedPreferencesUtils;

/**
 * Last guide page (courses). Its back button returns to page 2; "start" marks the guide as seen
 * ("isLoad") so later launches skip it, and goes on to the home screen.
 */
public class GuidePageThreeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_page_three, container, false);
        view.findViewById(R.id.guide_three_pre).setOnClickListener(this);
        view.findViewById(R.id.guide_start).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_three_pre) {
            if (mActivity instanceof GuideActivity) {
                ((GuideActivity) mActivity).toPrePage(1);
            }
        } else if (v.getId() == R.id.guide_start) {
            SharedPreferencesUtils.getInstance(mActivity).putBoolean("isLoad", true);
            WelcomeToGo.toGo(mActivity, true);
        }
    }
}
