/*
 * Java interface whose onDenied has an empty default body, so callers may implement onGranted
 * alone.
 */
package com.quararen.permission;

/** Result of a permission request; onDenied gets the first refused permission and its tip. */
public interface PermissionCallback {
    void onGranted();

    default void onDenied(String permission, String tips) {
    }
}
