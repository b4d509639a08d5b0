package com.talvevio.app.mp3cutterandaudiomerger;

// Xử lý complete khi phát audio
public interface OnPlaybackCompleteListener {
    /**
     * Called after the player has stopped at the end of the audio.
     */
    void onPlaybackComplete();
}
