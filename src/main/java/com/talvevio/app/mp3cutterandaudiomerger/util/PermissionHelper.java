/*
 * Static helpers that check and request two permissions: reading external storage and writing
 * system settings. Both checks report granted below Android M, where these permissions are not
 * granted at runtime. Read storage is requested through the standard system prompt. Write settings
 * instead shows a custom dialog whose agree button is wired to WriteSettingsClickListener, which
 * gets both the activity and the dialog.
 */
package com.talvevio.app.mp3cutterandaudiomerger.util;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import com.talvevio.app.mp3cutterandaudiomerger.R;

public final class PermissionHelper {

    public static boolean hasReadStoragePermission(Activity activity) {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(activity, READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED);
    }

    public static void requestReadStoragePermission(Activity activity) {
        // The answer reaches the activity's onRequestPermissionsResult, tagged with request code
        // 150.
        ActivityCompat.requestPermissions(
                activity, new String[]{READ_EXTERNAL_STORAGE}, 150);
    }

    // WRITE SETTINGS
    public static boolean hasWriteSettingsPermission(Activity activity) {
        // Settings.System.canWrite exists only from API 23, so the short-circuit keeps it from
        // being called on older devices.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activity);
    }

    public static void showWriteSettingsDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_request_write_setting);
        dialog.setTitle(activity.getString(R.string.request_write_permission_dialog_title));

        // The layout must contain a Button with id agree, or the next line fails on a null button.
        Button agreeBtn = (Button) dialog.findViewById(R.id.agree);
        agreeBtn.setOnClickListener(new WriteSettingsClickListener(activity, dialog));
        dialog.show();
    }

}
