package com.talvilia.newmate.main;

import android.app.Activity;
import android.content.Intent;

public class WelcomeToGo {

    /**
     * Routes by caller type. From WelcomeActivity or RequestPermissionsActivity, isLoad chooses
     * HomeActivity or GuideActivity;
     * from GuideActivity it always goes to HomeActivity. A null or other activity is left as is.
     * The caller finishes after starting the next screen.
     */
    public  static void toGo(Activity activity, boolean isLoad){
        if(activity == null){
            return;
        }
        if(activity instanceof WelcomeActivity || activity instanceof RequestPermissionsActivity){
            if(isLoad){
                activity.startActivity(new Intent(activity,HomeActivity.class));
                activity.finish();
            }else {
                activity.startActivity(new Intent(activity,GuideActivity.class));
                activity.finish();
            }
        }
        if(activity instanceof GuideActivity){
            activity.startActivity(new Intent(activity,HomeActivity.class));
            activity.finish();
        }

    }
}
