/*
 * Ad listener for the select activity that shows its ad view once an ad has loaded, then continues
 * with the base AdListener handling.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class SelectAdListener extends AdListener {
    SelectAdListener(RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    final RingdroidSelectActivity activity;

    @Override
    public final void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}
