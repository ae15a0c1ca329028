/*
 * Declares an empty class with no members or behaviour.
 */
package com.evvitec.driver.permission;

public class PermissionHelper {
}
