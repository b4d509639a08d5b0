/*
 * Ad listener for the edit activity that makes its ad view visible once an ad loads, then runs the
 * base AdListener handling.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class EditAdListener extends AdListener {
    EditAdListener(RingdroidEditActivity ringdroidEditActivity) {
        this.activity = ringdroidEditActivity;
    }

    final RingdroidEditActivity activity;

    @Override
    public final void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}
