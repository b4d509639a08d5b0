/*
 * Starts the merge screen from the select activity after two checks: the merge adapter must hold
 * at least two items, and every audio item must share one extension. A failed check shows a short
 * toast and stops.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.talvevio.app.mp3cutterandaudiomerger.ffmpeg4android.MergeFileActivity;

final class MergeClickListener implements View.OnClickListener {
    MergeClickListener(RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    final RingdroidSelectActivity activity;

    @Override
    public final void onClick(View view) {
        // With zero or one item there is nothing to merge, so the click ends with the
        // invalid-quantity toast.
        if (activity.mergeAdapter.getItemList().size() < 2) {
            Toast.makeText(activity, activity.getString(R.string.invalid_file_quantity), Toast.LENGTH_SHORT).show();
            return;
        }

        boolean ok = RingdroidSelectActivity.allSameExtension(activity.mergeAdapter.getAudioItems());
        if (!ok) {
            Toast.makeText(activity, activity.getString(R.string.invalid_file_extendsion), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Intent intent = new Intent(activity, MergeFileActivity.class);
            // The audio items go in the data extra and their shared extension in the extension
            // extra of the MergeFileActivity intent.
            intent.putExtra("data", activity.mergeAdapter.getAudioItems());
            intent.putExtra("extension", RingdroidSelectActivity.getCommonExtension(activity.mergeAdapter.getAudioItems()));
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("Ringdroid 2", "Couldn't start merge");
            e.printStackTrace();
        }
    }
}
