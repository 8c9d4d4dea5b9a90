// Stand-in for the XXPermissions library (com.hjq.permissions), which no registry here serves:
// the permission names that the app asks for.
package com.hjq.permissions;

public final class Permission {
    /**
     * Only this one name, unlike the library's full list of constants.
     */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    private Permission() {
    }
}
