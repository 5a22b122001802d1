/*
 * Reads this app's versionName from the package manager and turns a missing package or a null name
 * into "".
 */
package com.talvilia.newmate.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /** The installed versionName, or "" when the package can't be read. */
    public static String getVersionName(Context context) {
        try {
            // Flags of 0 ask for no extra package details beyond the basic info.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
