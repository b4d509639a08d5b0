/*
 * Watches the edit activity's start and end time fields. After each change it reads the focused
 * field as seconds, converts that to waveform pixels for the matching marker, then redraws.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.text.Editable;
import android.text.TextWatcher;

final class MarkerTextWatcher implements TextWatcher {
    MarkerTextWatcher(RingdroidEditActivity ringdroidEditActivity) {
        this.activity = ringdroidEditActivity;
    }

    final RingdroidEditActivity activity;

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only a focused field is read, so text written into a field without focus does not move a
        // marker.
        if (activity.startTime.hasFocus()) {
            try {
                // Text that is not a number, such as an empty field or a lone dot, throws
                // NumberFormatException, and the marker stays where it was.
                activity.startPos = activity.waveform.timeToPixels(Double.parseDouble(activity.startTime.getText().toString()));
                activity.updateDisplay();
            } catch (NumberFormatException ignored) {
            }
        }
        if (activity.endTime.hasFocus()) {
            try {
                activity.endPos = activity.waveform.timeToPixels(Double.parseDouble(activity.endTime.getText().toString()));
                activity.updateDisplay();
            } catch (NumberFormatException ignored) {
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
