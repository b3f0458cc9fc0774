/*
 * Stand-in for nabinbhandari's Android Permissions library (com.nabinbhandari.android:permissions,
 * not served here): the callback of Permissions.check.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    /** All asked permissions are granted. */
    public abstract void onGranted();

    /** Some asked permissions were denied. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }

    /** Some were denied for good just now; the library passes these on to onDenied. */
    public void onJustBlocked(Context context, ArrayList<String> justBlockedList, ArrayList<String> deniedPermissions) {
        onDenied(context, deniedPermissions);
    }
}
