package com.obvomex.ObvoMex.utils.permission;

/**
 * Hears how a {@link PermissionHelper} request ends.
 */
public interface OnPermissionCallback {

    /** All the permissions asked for are granted. */
    void onPermissionGranted(String[] permissionName);

    /** The user refused these permissions; they may be asked for again. */
    void onPermissionDeclined(String[] permissionName);

    /**
     * The system wants these permissions explained before they are asked for; the screen shows why
     * and then calls {@link PermissionHelper#requestAfterExplanation(String[])}.
     */
    void onPermissionNeedExplanation(String[] permissionName);

    /** The user refused this permission for good ("don't ask again"): only the app's settings can grant it. */
    void onPermissionPermanentlyDeclined(String permissionName);
}
