/*
 * Performs runtime-permission checks for SplashActivity: each wrapper runs its target method
 * directly when all five permissions are already held, otherwise it requests them under its own
 * request code. onRequestPermissionsResult then uses that code to decide whether to run the method
 * or one of the denial handlers.
 */
package com.talvilia.newmate.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {

  /**
   * Distinct request codes let onRequestPermissionsResult tell the two wrapped methods' results
   * apart.
   */
  private static final int REQUEST_ONCREATEACTION = 2;

  private static final int REQUEST_SHOWPERMISSIONERRORDIALOG = 3;

  private static final String[] PERMISSION_ONCREATEACTION = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION"};

  private static final String[] PERMISSION_SHOWPERMISSIONERRORDIALOG = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION"};

  /**
   * Static helpers only; never instantiated.
   */
  private SplashActivityPermissionsDispatcher() {
  }

  static void onCreateActionWithPermissionCheck(SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONCREATEACTION)) {
      target.onCreateAction();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ONCREATEACTION, REQUEST_ONCREATEACTION);
    }
  }

  static void showPermissionErrorDialogWithPermissionCheck(SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWPERMISSIONERRORDIALOG)) {
      target.showPermissionErrorDialog();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWPERMISSIONERRORDIALOG, REQUEST_SHOWPERMISSIONERRORDIALOG);
    }
  }

  static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONCREATEACTION:
        // Only when every result is granted does the method run. Otherwise, no rationale to show
        // means the user chose not to be asked again, and anything else is a plain denial.
        // Example: camera refused with "don't ask again" ticked goes to onPermissionNeverAskAgain.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onCreateAction();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONCREATEACTION)) {
            target.onPermissionNeverAskAgain();
          } else {
            target.onPermissionDenied();
          }
        }
        break;
      case REQUEST_SHOWPERMISSIONERRORDIALOG:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showPermissionErrorDialog();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWPERMISSIONERRORDIALOG)) {
            target.onPermissionNeverAskAgain();
          } else {
            target.onPermissionDenied();
          }
        }
        break;
      // Codes from other requests are ignored.
      default:
        break;
    }
  }
}
