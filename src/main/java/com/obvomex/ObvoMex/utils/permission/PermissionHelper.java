package com.obvomex.ObvoMex.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obvomex.ObvoMex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions for one screen and tells its {@link OnPermissionCallback} how it
 * went. A screen makes a new helper for each ask; the system's answer comes to the activity, which
 * hands it to the helper that asked ({@link #onRequestPermissionsResult(Activity, int, String[], int[])}),
 * and, back from the app's settings, the screen calls {@link #onActivityForResult(int)}.
 */
public class PermissionHelper {

    /** The request code of the system's permission prompt. */
    private static final int REQUEST_PERMISSIONS = 4101;
    /** The request code of the app's settings screen, opened by {@link #showAlertDialog}. */
    private static final int REQUEST_SETTINGS = 4102;

    private final Activity activity;
    private final OnPermissionCallback callback;
    private String[] requested;
    /** The helper whose system prompt is open, waiting for the answer. */
    private static PermissionHelper asking;

    private PermissionHelper(Activity activity, OnPermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** A new helper for the activity, reporting to the callback. */
    public static PermissionHelper getInstance(Activity activity, OnPermissionCallback callback) {
        return new PermissionHelper(activity, callback);
    }

    /** Whether every one of the permissions is granted. */
    public boolean isPermissionGranted(String[] permissions) {
        return notGranted(permissions).length == 0;
    }

    /**
     * Asks for the permissions not yet granted. All granted already: onPermissionGranted. Some the
     * system wants explained first: onPermissionNeedExplanation with those not granted. Otherwise
     * the system's prompt, whose answer comes to {@link #onRequestPermissionsResult}.
     */
    public void request(String[] permissions) {
        requested = permissions;
        String[] missing = notGranted(permissions);
        if (missing.length == 0) {
            callback.onPermissionGranted(permissions);
            return;
        }
        for (String permission : missing) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                callback.onPermissionNeedExplanation(missing);
                return;
            }
        }
        asking = this;
        ActivityCompat.requestPermissions(activity, missing, REQUEST_PERMISSIONS);
    }

    /** Shows the system's prompt for the permissions not yet granted, once the screen has said why. */
    public void requestAfterExplanation(String[] permissions) {
        requested = permissions;
        String[] missing = notGranted(permissions);
        if (missing.length == 0) {
            callback.onPermissionGranted(permissions);
        } else {
            asking = this;
            ActivityCompat.requestPermissions(activity, missing, REQUEST_PERMISSIONS);
        }
    }

    /** The system's answer as the activity gets it: handed to the helper of that activity that asked. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper helper = asking;
        if (requestCode != REQUEST_PERMISSIONS || helper == null || helper.activity != activity) return;
        asking = null;
        helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The system's answer to this helper's prompt (other request codes are not its own). All granted:
     * onPermissionGranted with what was asked for. Otherwise a permission refused for good is told
     * with onPermissionPermanentlyDeclined, else the refused ones with onPermissionDeclined.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) return;
        if (grantResults.length == 0) {
            // The prompt was closed without an answer.
            callback.onPermissionDeclined(permissions);
            return;
        }
        List<String> declined = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) declined.add(permissions[i]);
        }
        if (declined.isEmpty()) {
            callback.onPermissionGranted(requested != null ? requested : permissions);
            return;
        }
        for (String permission : declined) {
            // Refused and no longer to be explained: the user chose "don't ask again".
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                callback.onPermissionPermanentlyDeclined(permission);
                return;
            }
        }
        callback.onPermissionDeclined(declined.toArray(new String[0]));
    }

    /** Back from the app's settings screen: onPermissionGranted if what was last asked for is now granted. */
    public void onActivityForResult(int requestCode) {
        if (requestCode == REQUEST_SETTINGS && requested != null && isPermissionGranted(requested)) {
            callback.onPermissionGranted(requested);
        }
    }

    /**
     * Tells the user that a permission refused for good (permissionName) can only be granted in the
     * app's settings, and offers to open them there.
     */
    public static void showAlertDialog(Context context, String title, String message, String permissionName) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.title_settings, (dialog, which) -> openAppSettings(context))
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }

    private static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_SETTINGS);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private String[] notGranted(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
}
