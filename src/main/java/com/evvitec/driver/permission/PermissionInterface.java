/*
 * Declares a permission request's code and names, plus callbacks for success and for failure.
 */
package com.evvitec.driver.permission;

public interface PermissionInterface {
    int getPermissionsRequestCode();

    String[] getPermissions();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
