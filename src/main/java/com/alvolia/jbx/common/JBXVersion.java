/*
 * Reads the app's own version name from the package manager and passes the lookup's checked
 * exception on to the caller.
 */
package com.alvolia.jbx.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class JBXVersion {
    /**
     * 清单中的versionName
     */
    public static String getLocalVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
