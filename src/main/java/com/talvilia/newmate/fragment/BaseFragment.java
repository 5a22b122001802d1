package com.talvilia.newmate.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments: keeps the host activity in mActivity from onAttach on, and is the
 * click listener of its views (subclasses override onClick).
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onClick(View v) {
    }
}
