package com.talvilia.newmate.main.guidePages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvilia.newmate.R;
import com.talvilia.newmate.fragment.BaseFragment;

/** Guide page 1 of 3 (lead reading); the pager is swiped on to the next page. */
public class GuidePageOneFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_page_one, container, false);
    }
}
