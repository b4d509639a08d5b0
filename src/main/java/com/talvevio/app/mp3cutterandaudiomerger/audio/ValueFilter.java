package com.talvevio.app.mp3cutterandaudiomerger.audio;

/**
 * Told how far a read or a recording has got; answering false stops it.
 */
public interface ValueFilter {
    boolean accept(double value);
}
