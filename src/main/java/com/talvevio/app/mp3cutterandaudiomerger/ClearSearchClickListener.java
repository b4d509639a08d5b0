/*
 * Click handler for the select activity's close-search button: it hides that button and sets the
 * search input to an empty string, clearing the query.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener {
    ClearSearchClickListener(RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    final RingdroidSelectActivity activity;

    @Override
    public final void onClick(View v) {
        activity.closeSearchButton.setVisibility(View.INVISIBLE);
        activity.searchInput.setText("");
    }
}
