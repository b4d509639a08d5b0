/*
 * Reacts to each edit of the select activity's search text. With read-storage permission, it shows
 * the close button and hides the hint while there is text, swaps them back when the text is empty,
 * and filters the list. Without permission, it only requests it.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.talvevio.app.mp3cutterandaudiomerger.util.PermissionHelper;

final class SearchTextWatcher implements TextWatcher {
    SearchTextWatcher(RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    final RingdroidSelectActivity activity;

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (PermissionHelper.hasReadStoragePermission(activity)) {
            if (s.toString().equals("") || s.toString() == null) {
                activity.closeSearchButton.setVisibility(View.INVISIBLE);
                activity.hintLayout.setVisibility(View.VISIBLE);
            } else {
                activity.closeSearchButton.setVisibility(View.VISIBLE);
                activity.hintLayout.setVisibility(View.GONE);
            }

            // The filter runs for empty text too, so clearing the box passes an empty string to
            // applyFilter.
            activity.applyFilter(s.toString());
        } else {
            PermissionHelper.requestReadStoragePermission(activity);
        }
    }
}
