/*
 * SearchView listener that sends every text change and the submitted query to the select
 * activity's applyFilter. Returning true tells SearchView the listener handled the event.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    SearchQueryListener(RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    final RingdroidSelectActivity activity;

    @Override
    public final boolean onQueryTextChange(String newText) {
        activity.applyFilter(newText);
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        activity.applyFilter(query);
        return true;
    }
}
