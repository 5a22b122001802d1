/*
 * Hosts the shared Unity player view held in U3DClass.mUnityPlayer and drives it from this
 * fragment's lifecycle. When the view is built, the player is moved out of any former parent into
 * the page's frame layout. Pause, resume, low-memory and quit calls are passed to the player, each
 * only when the player exists. Changes from setUserVisibleHint also resume or pause it, and
 * onResume resumes it only while the fragment is marked visible to the user.
 */
package com.talvilia.newmate.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvilia.newmate.R;
import com.talvilia.newmate.activity.U3DClass;

public class UnityFragment extends BaseFragment {
    public static final String TAG = UnityFragment.class.getSimpleName();
    private FrameLayout flUnit;
    private ImageView ll_btn;

    public static UnityFragment newInstance() {
        return new UnityFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unit, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        flUnit = view.findViewById(R.id.fl_unit);
        // The player (made by UnityPlayerActivity) is shown on this page; a new page takes it over.
        if (U3DClass.mUnityPlayer != null) {
            // A view can have only one parent, so the player is detached first; addView would
            // throw otherwise.
            if (U3DClass.mUnityPlayer.getParent() != null) {
                ((ViewGroup) U3DClass.mUnityPlayer.getParent()).removeView(U3DClass.mUnityPlayer);
            }
            flUnit.addView(U3DClass.mUnityPlayer);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (U3DClass.mUnityPlayer != null)
            U3DClass.mUnityPlayer.pause();
    }

    public void pauseUnit(){
        if(U3DClass.mUnityPlayer != null){
            U3DClass.mUnityPlayer.pause();
        }
    }

    public void resumeUnit(){
        if(U3DClass.mUnityPlayer != null){
            U3DClass.mUnityPlayer.resume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page that is not visible stays paused after onResume until its visibility hint becomes
        // true.
        if(getUserVisibleHint()){
            if (U3DClass.mUnityPlayer != null)
                U3DClass.mUnityPlayer.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quit is called on the shared static player, which other pages reach through the same
        // field.
        if (U3DClass.mUnityPlayer != null)
            U3DClass.mUnityPlayer.quit();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (U3DClass.mUnityPlayer != null)
            U3DClass.mUnityPlayer.lowMemory();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(U3DClass.mUnityPlayer != null){
            if(isVisibleToUser){
                resumeUnit();
            }else{
                pauseUnit();
            }
        }
    }

}
