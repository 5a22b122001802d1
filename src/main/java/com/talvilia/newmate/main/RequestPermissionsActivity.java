/*
 * Shows a permission screen with four toggle images and an all-select button, then moves on once
 * the app holds all five permissions named on goToNextPage. The single toggles only flip their own
 * image and flag; only the all-select button starts the permission request, through the generated
 * dispatcher. That dispatcher calls goToNextPage at once if everything is already granted, or
 * after the system dialog's result comes back through onRequestPermissionsResult. goToNextPage
 * hands off to WelcomeToGo, which picks the next screen from the isLoad flag read in initData.
 */
package com.talvilia.newmate.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvilia.newmate.R;
import com.talvilia.newmate.activity.BaseActivity;
import com.talvilia.newmate.utils.SharedPreferencesUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class RequestPermissionsActivity extends BaseActivity implements View.OnClickListener{
    private ImageView bleImg,cameraImg,macImg,allSelectImg,localImg;
    /**
     * Selection flags only mirror which image is shown; nothing here reads them to decide what to
     * request.
     */
    private boolean isBleSelected=false;
    private boolean isCameraSelected=false;
    private boolean isMacSelected=false;
    /**
     * Read from shared preferences in initData and passed to WelcomeToGo, where true leads to
     * HomeActivity and false to GuideActivity.
     */
    private boolean isLoad=false;
    private boolean isLocal=false;

    @Override
    protected void initView() {
        bleImg=findViewById(R.id.permission_ble_img);
        cameraImg=findViewById(R.id.permission_camera_img);
        macImg=findViewById(R.id.permission_mac_img);
        allSelectImg=findViewById(R.id.permission_all_select_btn);
        localImg=findViewById(R.id.permission_loacl_img);
        bleImg.setOnClickListener(this);
        cameraImg.setOnClickListener(this);
        macImg.setOnClickListener(this);
        localImg.setOnClickListener(this);
        allSelectImg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing key yields false, so a user without the stored flag is routed to the guide.
        isLoad= SharedPreferencesUtils.getInstance(this).getBoolean("isLoad",false);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_request_permission;
    }

    @Override
    public void onClick(View view) {
        // Each of the four image cases flips its flag and swaps between the selected and
        // unselected images, so two taps return to the start state.
        switch (view.getId()){
            case R.id.permission_ble_img:
                if(isBleSelected){
                    bleImg.setImageResource(R.mipmap.new_permission_unselect);
                    isBleSelected=false;
                }else {
                    bleImg.setImageResource(R.mipmap.new_permission_selected);
                    isBleSelected=true;
                }
                break;
            case R.id.permission_camera_img:
                if(isCameraSelected){
                    cameraImg.setImageResource(R.mipmap.new_permission_unselect);
                    isCameraSelected=false;
                }else {
                    cameraImg.setImageResource(R.mipmap.new_permission_selected);
                    isCameraSelected=true;
                }
                break;
            case R.id.permission_mac_img:
                if(isMacSelected){
                    macImg.setImageResource(R.mipmap.new_permission_unselect);
                    isMacSelected=false;
                }else {
                    macImg.setImageResource(R.mipmap.new_permission_selected);
                    isMacSelected=true;
                }
                break;
            case R.id.permission_loacl_img:
                if(isLocal){
                    localImg.setImageResource(R.mipmap.new_permission_unselect);
                    isLocal=false;
                }else {
                    localImg.setImageResource(R.mipmap.new_permission_selected);
                    isLocal=true;
                }
                break;
            // Marks every toggle as selected even if some were already on, then asks for all five
            // permissions together, not only those the user picked.
            case R.id.permission_all_select_btn:
                bleImg.setImageResource(R.mipmap.new_permission_selected);
                cameraImg.setImageResource(R.mipmap.new_permission_selected);
                macImg.setImageResource(R.mipmap.new_permission_selected);
                localImg.setImageResource(R.mipmap.new_permission_selected);
                isBleSelected=true;
                isCameraSelected=true;
                isMacSelected=true;
                isLocal=true;
                // If every permission is already held, this calls goToNextPage directly; otherwise
                // the system dialog opens and the result arrives later in
                // onRequestPermissionsResult.
                RequestPermissionsActivityPermissionsDispatcher.goToNextPageWithPermissionCheck(this);
                break;
        }
    }





    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        RequestPermissionsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs only after all five listed permissions are granted, whether they were held beforehand
     * or granted in the dialog.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE})
    void goToNextPage() {
        WelcomeToGo.toGo(this,isLoad);
    }


    /**
     * Shown when the user denies in the dialog but the system may still ask again; the user stays
     * on this screen and can press all-select to retry.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    void showDeniedNotify() {
        Toast.makeText(this, "请开启相关权限", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when the system will no longer show the dialog; pressing all-select again leads back
     * here, not to the next screen.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    void showNeverAskNotify() {
        Toast.makeText(this, "请开启相关权限", Toast.LENGTH_SHORT).show();
    }
}
