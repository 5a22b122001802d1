/*
 * Connects HomeActivity's setup to the runtime permission API for one fixed set of five
 * permissions. A check calls initUserData directly when all five are held, and otherwise requests
 * them under code 0. onRequestPermissionsResult must then receive the result: a full grant calls
 * initUserData, a refusal without a rationale calls showNeverAskNotify, and any other refusal
 * calls showDeniedNotify.
 */
package com.talvilia.newmate.main;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class HomeActivityPermissionsDispatcher {
  private static final int REQUEST_INITUSERDATA = 0;

  private static final String[] PERMISSION_INITUSERDATA = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private HomeActivityPermissionsDispatcher() {
  }

  static void initUserDataWithPermissionCheck(HomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITUSERDATA)) {
      target.initUserData();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_INITUSERDATA, REQUEST_INITUSERDATA);
    }
  }

  static void onRequestPermissionsResult(HomeActivity target, int requestCode, int[] grantResults) {
    // Results for other request codes are ignored.
    switch (requestCode) {
      case REQUEST_INITUSERDATA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.initUserData();
      } else {
        // A refusal with no rationale to show is treated as permanent.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITUSERDATA)) {
          target.showNeverAskNotify();
        } else {
          target.showDeniedNotify();
        }
      }
      break;
      default:
      break;
    }
  }
}
