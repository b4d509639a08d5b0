/*
 * ValueFilter for a save task that accepts every double value, so nothing is ever filtered out.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import com.talvevio.app.mp3cutterandaudiomerger.audio.ValueFilter;

final class ValueAcceptor implements ValueFilter {
    ValueAcceptor(SaveTask saveTask) {
        this.host = saveTask;
    }

    final SaveTask host;

    @Override
    public final boolean accept(double value) {
        return true;
    }
}
