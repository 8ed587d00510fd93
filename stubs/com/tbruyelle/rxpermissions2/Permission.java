/** Stand-in for RxPermissions' Permission (com.tbruyelle.rxpermissions2): one permission's answer. */
package com.tbruyelle.rxpermissions2;

public class Permission {
    /** The permission name. */
    public final String a;
    /** Whether it is granted. */
    public final boolean b;
    /** Whether the app should show a rationale (denied without "never ask again"). */
    public final boolean c;

    Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.a = name;
        this.b = granted;
        this.c = shouldShowRequestPermissionRationale;
    }
}
