/*
 * Click handler for a dialog button that opens the system screen where the user can let this app
 * modify system settings, then dismisses the dialog.
 */
package com.talvevio.app.mp3cutterandaudiomerger.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

// Agree button of the write-settings dialog: opens the system screen for this app's grant
final class WriteSettingsClickListener implements View.OnClickListener {
    WriteSettingsClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    final Activity activity;
    final Dialog dialog;

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package: URI narrows that screen to this app's own switch.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
