/*
 * Static runtime-permission helpers that treat devices below Android M as having every permission
 * already granted. On those devices the check returns true, the request does nothing and the
 * denied filter returns null.
 */
package com.evvitec.driver.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        // Short-circuits below M, so checkSelfPermission is only called on versions that have
        // runtime permissions.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }


    public static void requestPermissions(Activity activity, String[] permissions, int permissionsRequestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The user's answer arrives in the activity's onRequestPermissionsResult with this same
        // request code.
        activity.requestPermissions(permissions, permissionsRequestCode);
    }

    /**
     * 筛选出某权限组的没授权权限，全部已授权或系统低于 M 时返回 null
     */
    public static String[] getDeniedPermissions(Context context, String[] mPermissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        List<String> mRequestPermissionList = new ArrayList<>();
        for (String mPermission : mPermissions) {
            if (context.checkSelfPermission(mPermission) != PackageManager.PERMISSION_GRANTED) {
                mRequestPermissionList.add(mPermission);
            }
        }

        // An empty result comes back as null rather than an empty array, so null means both "all
        // granted" and "below M".
        if (mRequestPermissionList.size() > 0) {
            return mRequestPermissionList.toArray(new String[mRequestPermissionList.size()]);
        } else {
            return null;
        }
    }

}
