package com.talvilia.newmate.main;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class RequestPermissionsActivityPermissionsDispatcher {
  /**
   * Request code 1 ties the system result back to goToNextPage; any other code is ignored.
   */
  private static final int REQUEST_GOTONEXTPAGE = 1;
  
  /**
   * Must list the same permissions as the NeedsPermission annotation on goToNextPage.
   */
  private static final String[] PERMISSION_GOTONEXTPAGE = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.ACCESS_COARSE_LOCATION","android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
  
  private RequestPermissionsActivityPermissionsDispatcher() {
  }
  
  static void goToNextPageWithPermissionCheck(RequestPermissionsActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GOTONEXTPAGE)) {
      target.goToNextPage();
    } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GOTONEXTPAGE, REQUEST_GOTONEXTPAGE);
    }
  }

  static void onRequestPermissionsResult(RequestPermissionsActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GOTONEXTPAGE:
        // Proceeds only if every entry was granted. A single denial, or an empty result from a
        // cancelled request, stays on the page with the denied notice, or the never-ask one when
        // the system will not ask again.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.goToNextPage();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOTONEXTPAGE)) {
          target.showNeverAskNotify();
        } else {
          target.showDeniedNotify();
        }
        break;
      default:
        break;
    }
  }
}
