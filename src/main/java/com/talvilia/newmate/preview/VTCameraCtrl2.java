package com.talvilia.newmate.preview;

import android.app.Activity;

import com.talvilia.newmate.R;

/**
 * VTCameraCtrl for the recognition page of U3dActivity (ToRightFragment), whose preview is
 * R.id.camera_preview.
 */
public class VTCameraCtrl2 extends VTCameraCtrl {

    public VTCameraCtrl2(Activity activity) {
        super(activity, R.id.camera_preview);
    }
}
