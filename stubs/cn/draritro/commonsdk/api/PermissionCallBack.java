/*
 * Stand-in for the game SDK's permission check callback (SDK not to be had here).
 * A side with no permission in it is null.
 */
package cn.draritro.commonsdk.api;

public interface PermissionCallBack {
    void checkPermissionResult(String[] hasPermission, String[] notPermission);
}
